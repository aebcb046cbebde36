package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.NumberPicker;

import java.sql.CallableStatement;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Edits the margin from 0 to 100 and saves it through a stored procedure keyed by
 * MODULO.getMacAddr(). The margin is copied into MODULO.MARGEN only after the save succeeds.
 */
public class Configs extends AppCompatActivity {

    NumberPicker picker ;
    int margen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configs);

        picker=(NumberPicker) findViewById(R.id.pickerMargen);

        // The bounds are set before setValue because NumberPicker clamps the value into its range.
        picker.setMaxValue(100);
        picker.setMinValue(0);
        picker.setValue(MODULO.MARGEN);
        // margen takes MODULO.MARGEN unclamped, so a stored value outside 0 to 100 is saved as it
        // is unless the picker is moved.
        margen=MODULO.MARGEN;

        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {

                margen = picker.getValue();
            }
        });

    }

    /**
     * This has the View-parameter signature an android:onClick handler needs. The task calls the
     * no-argument guardar below.
     */
    public void guardar(View v){

        new MyTaskGuardar().execute();
    }

    // Metodo asyncrono que se usa para guardar cualquier cambio en la configuracion.
    class MyTaskGuardar extends AsyncTask<String, String, String> {

        ProgressDialog pd;
        String resultado = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Se muestra un mensaje de espera
            pd = new ProgressDialog(Configs.this);
            pd.setMessage("Guardando la configuración...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Se ejecuta la consulta a la base de datos, para guardar la configuracion
            resultado = guardar();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();

            // Se pregunta por el resultado de la consulta, para mostrar un mensaje segun sea satisfactoria o no
            if (resultado.toString().equals("exito")) {

                // En el caso de que se actualizo el margen se almacena en la variable global MARGEN
                MODULO.MARGEN=picker.getValue();

                // The activity closes only on success. On failure it stays open and keeps the
                // picked value.
                finish();


            } else {

                // Se muestra un mensaje advirtiendo que hubo un error al guardar la configuracion
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Configs.this);
                alertDialog.setTitle("Error!");
                alertDialog.setIcon(R.drawable.close);
                alertDialog.setMessage("Error al guardar los datos: " + resultado);
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        }
    }

    // Metodo llamado para guardar cualquier cambio en la configuracion.
    public String guardar() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        // The connection is chosen on every save, cloud before local. With neither flag set, cn
        // stays empty and the connection attempt fails.
        String cn ="";

        if(DETECTOR.DISPONIBLE1==true) {
            cn=ActividadPrincipal.conPrincipalNube;

        }else{

            if(DETECTOR.DISPONIBLE2 == true){

               cn=ActividadPrincipal.conPrincipalLocal;
            }
        }

        String resultado = "";

        java.sql.Connection conexion = null;
        try {

            Class.forName("net.sourceforge.jtds.jdbc.Driver");


            conexion = DriverManager.getConnection(cn);
            CallableStatement st = conexion.prepareCall("{ call   MANT.SP_Actualizar_Margen(?,?) }");
            st.setString(1, MODULO.getMacAddr());
            st.setInt(2, margen);
            st.execute();


            conexion.close();
            resultado = "exito";

        } catch (SQLException se) {
            se.printStackTrace();
            resultado = se.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            resultado = e.getMessage().toString();
        } finally {
            MODULO.cerrar(conexion);
        }

        return resultado;

    }

}
