// Stand-in for the SimpleTooltip library (not served by the registries here): a PopupWindow that shows the
// content layout beside its anchor. Animation settings are accepted and not used.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private final View content;
    private final PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        content = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.modal || builder.focusable);
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        // The arrow colour only tints the popup background here; the library draws an arrow in
        // that colour, and no arrow appears in this stub.
        popup.setBackgroundDrawable(new ColorDrawable(builder.arrowColor));
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
        }
    }

    public View findViewById(int id) {
        return content.findViewById(id);
    }

    public void show() {
        View anchor = builder.anchorView;
        // Only TOP is placed by gravity. Any other gravity, BOTTOM included, gets one fixed offset
        // from the anchor's centre, whereas the library places each gravity on its own side.
        if (builder.gravity == Gravity.TOP) {
            popup.showAsDropDown(anchor, 0, -anchor.getHeight(), Gravity.TOP | Gravity.START);
        } else {
            popup.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight() / 2, Gravity.END);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean modal;
        private boolean focusable;
        private int layoutRes;
        private int textViewId;
        private int arrowColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            dismissOnInsideTouch = dismiss;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder animationDuration(long duration) {
            return this;
        }

        public Builder animationPadding(float padding) {
            return this;
        }

        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder arrowColor(int color) {
            arrowColor = color;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
