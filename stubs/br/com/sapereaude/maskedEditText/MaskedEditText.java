// Stand-in for the MaskedEditText library (not served by the registries here): an EditText that lays what is
// typed into the '#' places of its mask (app:mask) and gives back the typed characters without the mask's
// literals.
package br.com.sapereaude.maskedEditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class MaskedEditText extends EditText implements TextWatcher {
    private final String mask;
    private boolean formatting;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only app:mask is read here, and '#' is always the place for a typed character. The
        // library also reads further attributes, such as char_representation and keep_hint, which
        // this stub ignores.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        String m = a.getString(R.styleable.MaskedEditText_mask);
        a.recycle();
        mask = m == null ? "" : m;
        addTextChangedListener(this);
    }

    public String getRawText() {
        return raw(getText().toString());
    }

    private String raw(String text) {
        StringBuilder raw = new StringBuilder();
        int places = mask.replaceAll("[^#]", "").length();
        for (int i = 0; i < text.length() && raw.length() < places; i++) {
            char c = text.charAt(i);
            if (i < mask.length() && mask.charAt(i) != '#' && mask.charAt(i) == c) continue;
            raw.append(c);
        }
        return raw.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) return;
        String raw = raw(s.toString());
        StringBuilder shown = new StringBuilder();
        for (int i = 0, r = 0; i < mask.length() && r < raw.length(); i++) {
            shown.append(mask.charAt(i) == '#' ? raw.charAt(r++) : mask.charAt(i));
        }
        if (!shown.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), shown);
            formatting = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
