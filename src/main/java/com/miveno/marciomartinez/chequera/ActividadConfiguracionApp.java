/*
 * Lets the user set two display names and a picture, taken with the camera, picked from the
 * gallery or reset to a bundled drawable, and stores them in the ArchivoDatosApp preferences.
 * onCreate binds the views and then calls CargarDatosBase, which fills those views from the stored
 * names and a Base64-encoded image. The camera and gallery buttons start other activities with
 * different request codes, and onActivityResult uses those codes to place the returned picture in
 * imagenApp. Guardar reads whatever bitmap imagenApp shows at that moment, encodes it as JPEG then
 * Base64, writes it with the names, and closes the screen from the dialog's OK.
 */
package com.miveno.marciomartinez.chequera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class ActividadConfiguracionApp extends AppCompatActivity {
    Uri imageUri;
    Button btnTomar, btnSeleccionar, btnGuardar, btnNinguna;
    /**
     * Request codes echoed back to onActivityResult to tell a gallery pick from a camera shot;
     * they only need to differ from each other.
     */
    private static final int PICK_IMAGE = 100;
    private static final int CAMERA_PIC_REQUEST = 22;
    EditText txtNombrePrincipal, txtNombreSecundario;
    ImageView imagenApp;
    /**
     * Hold the JPEG bytes and their Base64 text from the last Guardar press.
     */
    byte[] byteArray;
    String encodedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_configuracion_app);
        //seteamos la barra de herramientas
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //habilitamos el comportamiento de retroceso a la barra de accion
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnSeleccionar = (Button) findViewById(R.id.btnSeleccionar);
        btnNinguna = (Button) findViewById(R.id.btnNinguno);
        btnTomar = (Button) findViewById(R.id.btnTomar);
        btnGuardar = (Button) findViewById(R.id.btnGuardarConf);
        txtNombrePrincipal = (EditText) findViewById(R.id.txtNombrePrincipal);
        txtNombreSecundario = (EditText) findViewById(R.id.txtNombreSecundario);
        imagenApp = (ImageView) findViewById(R.id.imgApp);

        // Must run after the findViewById calls above, since it writes into those views.
        CargarDatosBase();//Caragmos los datos previamente establecidos en las preferencias

        //accion del boton tomar foto
        btnTomar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in
                    // the result extras, read by onActivityResult under data; an exception here,
                    // such as no app handling the intent, ends in a toast.
                    startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                }catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(), "Error al cargar la foto", Toast.LENGTH_LONG).show();
                }

            }
        });

        //accion del boton para seleccionar de la galeria
        btnSeleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        //accion del boton para guardar datos
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
                StrictMode.setThreadPolicy(policy);

                // The cast needs the current drawable to be a BitmapDrawable; setImageBitmap, used
                // by onActivityResult and CargarDatosBase, produces one.
                Bitmap bitmap = ((BitmapDrawable) imagenApp.getDrawable()).getBitmap();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 90 of 100; each save re-encodes the bitmap on screen, so saving an
                // unchanged picture again compresses it once more.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                byteArray = byteArrayOutputStream.toByteArray();
                // Base64.DEFAULT inserts line breaks; CargarDatosBase decodes with flag 0, which
                // is the same DEFAULT and accepts them.
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                SharedPreferences preferencias = getSharedPreferences("ArchivoDatosApp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferencias.edit();
                // Names are stored trimmed with their typed case; CargarDatosBase shows them
                // upper-cased, so a later save stores the upper-case form.
                editor.putString("miNombreP", txtNombrePrincipal.getText().toString().trim());
                editor.putString("miNombreS", txtNombreSecundario.getText().toString().trim());
                editor.putString("miImagen", encodedImage);
                editor.commit();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActividadConfiguracionApp.this);
                alertDialog.setTitle("Exito!");
                alertDialog.setIcon(R.drawable.save);
                alertDialog.setMessage("Datos almacenados satisfactoriamente");
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                });
                alertDialog.show();

            }
        });


        btnNinguna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A following Guardar stores this bundled picture as the saved image; the miImagen
                // key is overwritten, not removed.
                imagenApp.setImageDrawable(getResources().getDrawable(R.drawable.finsurimg));

            }
        });

    }//FIN DEL METODO ONCREATE

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //si el resultCode coincide con la constante RESULT_OK y el request code es correcto (PICK_IMAGE) significa que es para cargar una imagen de la galeria del celular
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE) {
            imageUri = data.getData();
            imagenApp.setImageURI(imageUri);//cargamos la URI en el ImageView
        }
        //si el requestCode coincide con la camara significa que sacaron una foto con la camara
        else if (requestCode == CAMERA_PIC_REQUEST && resultCode == ActividadConfiguracionApp.RESULT_OK) {
            //Cargamos la imagen tomada de la camara
            try {
                // If data or its extras are null the resulting exception is caught and reported as
                // a toast.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                imagenApp.setImageBitmap(photo);
            } catch (Exception e) {
                try {
                    Toast.makeText(this, "Error al cargar la foto", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                }

            }

        }
    }//fin del metodo onActivityResult

    //cargamos la System UI para cargar una foto de la galeria
    public void openGallery() {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, PICK_IMAGE);
    }

    //metodo que carga los datos desde las preferencias
    public void CargarDatosBase() {
        //obtenemos dichos campos de las preferencias
        SharedPreferences preferencias = getSharedPreferences("ArchivoDatosApp", Context.MODE_PRIVATE);
        String nomPrincipal = preferencias.getString("miNombreP", "");
        String nomSecundario = preferencias.getString("miNombreS", "");
        String imagen =  preferencias.getString("miImagen", "");


        // An empty stored name, including a first run with no key, leaves the field empty.
        if(!nomPrincipal.equals(""))
        {
            txtNombrePrincipal.setText(nomPrincipal.toUpperCase().trim());

        }
        else
        {
            txtNombrePrincipal.setText("");
        }

        if(!nomSecundario.equals(""))
        {
            txtNombreSecundario.setText(nomSecundario.toUpperCase().trim());
        }
        else
        {
            txtNombreSecundario.setText("");
        }

        // With no stored image the ImageView keeps whatever it already shows.
        if(!imagen.equals(""))
        {
            byte[] decodedBytes = Base64.decode(imagen,0);
            // decodeByteArray returns null for bytes that are not an image, and
            // setImageBitmap(null) then clears the view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            imagenApp.setImageBitmap(bitmap);
        }



    }

}//FIN DE LA CLASE
