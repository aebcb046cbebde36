package com.miveno.marciomartinez.chequera;

import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ActividadSolicitudFinanciamiento extends AppCompatActivity {
    EditText txtLimiteCreditoCliente, txtNumeroIdentidadCliente, txtFechaNacimientoCliente, txtTelefonoCliente, txtRTNCliente, txtCorreoElectronicoCliente, txtDireccionCliente, txtNumeroDependientesCliente, txtEdadesDependientes,
            txtBeneficiarioSeguro, txtIdentidadBeneficiario, txtAntiguedadDomicilariaCliente, txtNotaCliente, txtComentarioCliente;

    EditText txtMontoFinanciar, txtPlazoDias, txtCuotas, txtPorcTasa, txtInteresDiariaMensualQuincenalSemanal, txtComision, txtTotalPrestamo, txtValorCuota, txtTotalInteres;

    Button btnFechaNacCliete, btnMasDep, btnMenDep;
    Spinner cboSexo, cboCobradorCliente, cboNacionalidadCliente, cboFrecuenciaPago;
    RadioGroup radioGroupEstadoCivil, radioGroupVivienda, radioGroupEducacion;

    String cn;
    String LLAVEUNICA = "";
    String la = "";
    String lo = "";
    String ID_Negocio = "";
    String ID_Conyugue = "";

    int d;

    List<ModeloReferencia> ListaReferencias = new ArrayList<>();
    List<ModeloReferencia> ListaGarantias = new ArrayList<>();

    // Calcula interes, total del prestamo y valor de la cuota segun la frecuencia de pago
     public void calcularCuota() {


        if(txtMontoFinanciar.getText().toString().trim().equals("") != true)
        {
            double montoPrestamo = Double.parseDouble(txtMontoFinanciar.getText().toString());
            // The percent sign is stripped first. An empty or non-numeric rate still makes
            // parseDouble throw NumberFormatException.
            double porcentajeInteres = Double.parseDouble(txtPorcTasa.getText().toString().replace("%","").trim());
            double plazoPrestamo = 0;
            double cuotas = 0;

            if(txtPlazoDias.getText().toString().trim().equals("") != true)
            {
                plazoPrestamo = Double.parseDouble(txtPlazoDias.getText().toString());
                // The number of installments is read only when a term is given, and it must be
                // numeric then.
                cuotas = Double.parseDouble(txtCuotas.getText().toString());
            }

            double comision = 0;

            if(txtComision.getText().toString().trim().equals("") != true)
            {
                comision = Double.parseDouble(txtComision.getText().toString());
            }

            // Monthly interest is charged on the amount plus commission. With 1000 financed, no
            // commission and 10%, that is 100 a month, 3.333 a day and 50 a fortnight.
            double montoInteresMes = (montoPrestamo+comision) * (porcentajeInteres / 100);
            double montoInteresDia = montoInteresMes / 30;
            double montoInteresQuincena = montoInteresMes / 2;

            // interes que se muestra segun la frecuencia de pago
            double interesPeriodo = montoInteresMes;

            double subtotal = 0;


            double plazoPrestamoDiaDuranteMes = 30;
            double plazoPrestamoSemanaDuranteMes = 30;

            if(cboFrecuenciaPago.getSelectedItem().toString().equals("DIARIA/1") == true)
            {
                // The term in days is rounded up to the next 30-day step up to 120, e.g. 45 days
                // is charged as 60. A term over 120, or zero or negative, is used as entered.
                if(plazoPrestamo <=30 && plazoPrestamo > 0)
                {
                    //DIARIA
                    plazoPrestamoDiaDuranteMes = 30;
                }
                else if(plazoPrestamo > 30 && plazoPrestamo <=60 )
                {
                    plazoPrestamoDiaDuranteMes = 60;
                }
                else if(plazoPrestamo > 60 && plazoPrestamo <=90 )
                {
                    plazoPrestamoDiaDuranteMes = 90;
                }
                else if(plazoPrestamo > 90 && plazoPrestamo <=120 )
                {
                    plazoPrestamoDiaDuranteMes = 120;
                }
                else
                {
                    plazoPrestamoDiaDuranteMes = plazoPrestamo;
                }

                // With the example above and a 45-day term this gives 3.333 × 60 = 200 interest,
                // so the loan total is 1200.
                subtotal = montoInteresDia * plazoPrestamoDiaDuranteMes;
                interesPeriodo = montoInteresDia;
            }
            else if(cboFrecuenciaPago.getSelectedItem().toString().equals("SEMANAL/7") == true)
            {
                // Weeks are turned into days at 7.5 days each and bucketed like the daily case,
                // e.g. 6 weeks → 45 days → 60 days of interest.
                double plazoPrestamoSemanaDuranteMes2 = plazoPrestamo * 7.5;

                if(plazoPrestamoSemanaDuranteMes2 <=30 && plazoPrestamoSemanaDuranteMes2 > 0)
                {
                    plazoPrestamoSemanaDuranteMes = 30;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 30 && plazoPrestamoSemanaDuranteMes2 <=60 )
                {
                    plazoPrestamoSemanaDuranteMes = 60;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 60 && plazoPrestamoSemanaDuranteMes2 <=90 )
                {
                    plazoPrestamoSemanaDuranteMes = 90;
                }
                else if(plazoPrestamoSemanaDuranteMes2 > 90 && plazoPrestamoSemanaDuranteMes2 <=120 )
                {
                    plazoPrestamoSemanaDuranteMes = 120;
                }
                else
                {
                    plazoPrestamoSemanaDuranteMes = plazoPrestamoSemanaDuranteMes2;
                }

                subtotal = montoInteresDia * plazoPrestamoSemanaDuranteMes;
                interesPeriodo = montoInteresDia;
            }
            else if(cboFrecuenciaPago.getSelectedItem().toString().equals("QUINCENAL/15") == true)
            {
                subtotal = montoInteresQuincena * plazoPrestamo;
                interesPeriodo = montoInteresQuincena;
            }
            else
            {
                subtotal = montoInteresQuincena * plazoPrestamo;
            }


            double precioTotal = montoPrestamo + subtotal + comision;
            // When the term is empty, cuotas stays 0, and dividing doubles by zero gives Infinity
            // or NaN instead of throwing.
            double valorCuota = precioTotal / cuotas;

            txtInteresDiariaMensualQuincenalSemanal.setText(String.valueOf(MODULO.redondear(interesPeriodo,2)));
            txtTotalInteres.setText(String.valueOf(MODULO.redondear(subtotal,2)));
            txtTotalPrestamo.setText(String.valueOf(MODULO.redondear(precioTotal,2)));
            txtValorCuota.setText(String.valueOf(MODULO.redondear(MODULO.redondearDouble(valorCuota),0)));
        }
        else
        {
            txtMontoFinanciar.setError("Ingrese el Monto a Financiar");
            txtMontoFinanciar.requestFocus();
        }
    }

    //TRAER LA LLAVE UNICA//
     public String LlenarLlave() {
        // Replacing the thread policy lets the blocking JDBC call below run on this thread without
        // NetworkOnMainThreadException. With no penalty set, violations are only logged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectAll().build();
        StrictMode.setThreadPolicy(policy);

        String z = "";
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection con = DriverManager.getConnection(cn);

            String query = "{ call MOVIL.SPUnique_Key}";
            ResultSet rs = con.prepareCall(query).executeQuery();
            // The key is cleared before reading, so a call that returns no row leaves it empty
            // while still reporting "exito".
            LLAVEUNICA = "";

            if (rs.next()) {
                LLAVEUNICA = rs.getString(1);
            }
            con.close();
            z="exito";
        } catch (SQLException e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        }  catch (ClassNotFoundException e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        } catch (Exception e) {
            e.printStackTrace();
            z = e.getMessage().toString();
        }
        // Returns "exito" on success, otherwise the exception message.
        return z;
    }

    /**
     * Clears the form and enables or locks its inputs according to habilitar. Tracked ids and the
     * reference and guarantee lists are always reset.
     */
    public void limpiar(boolean habilitar)
    {
        la = "";
        lo = "";
        ID_Negocio = "";
        ID_Conyugue = "";

        txtLimiteCreditoCliente.setText("");
        txtNumeroIdentidadCliente.setText("");
        txtFechaNacimientoCliente.setText("");
        txtTelefonoCliente.setText("");
        txtRTNCliente.setText("");
        txtCorreoElectronicoCliente.setText("");
        txtDireccionCliente.setText("");
        // Dependants resets to "0" rather than to empty.
        txtNumeroDependientesCliente.setText("0");//poner cero o que le aparezca el cero
        txtEdadesDependientes.setText("");
        txtBeneficiarioSeguro.setText("");
        txtIdentidadBeneficiario.setText("");
        txtAntiguedadDomicilariaCliente.setText("");
        txtNotaCliente.setText("");
        txtComentarioCliente.setText("");

        //Poner los radio groups//
        for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupEstadoCivil.getChildAt(i)).setChecked(false);
        }

        // Every child of these groups must be a RadioButton, or the cast throws
        // ClassCastException.
        for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupVivienda.getChildAt(i)).setChecked(false);
        }

        for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setEnabled(habilitar);
            ((RadioButton)radioGroupEducacion.getChildAt(i)).setChecked(false);
        }

        //SPINNERS//
        cboSexo.setClickable(habilitar);
        cboSexo.setEnabled(habilitar);
        cboSexo.setSelection(0);

        cboCobradorCliente.setClickable(habilitar);
        cboCobradorCliente.setEnabled(habilitar);
        cboCobradorCliente.setSelection(0);

        cboNacionalidadCliente.setClickable(habilitar);
        cboNacionalidadCliente.setEnabled(habilitar);
        cboNacionalidadCliente.setSelection(0);

        //BOTONES
        btnMasDep.setEnabled(habilitar);
        btnMenDep.setEnabled(habilitar);
        btnFechaNacCliete.setEnabled(habilitar);

        // Lists are cleared before their views are rebuilt, so the views show no stale rows.
        ListaGarantias.clear();
        construitReciclerGarantia();

        ListaReferencias.clear();
        construitRecicler();

        if(habilitar == true)
        {
            // The disabled branch sets the listeners to null. Borrowing the listener of a fresh
            // EditText is how typing is turned back on.
            txtNumeroIdentidadCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtTelefonoCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtRTNCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtCorreoElectronicoCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtDireccionCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtEdadesDependientes.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtBeneficiarioSeguro.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtIdentidadBeneficiario.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtAntiguedadDomicilariaCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            txtNotaCliente.setKeyListener(new EditText(getApplicationContext()).getKeyListener());

            txtNotaCliente.setFocusable(true);
            txtNotaCliente.setFocusableInTouchMode(true);
            txtNotaCliente.setClickable(true);

            // Input types are set after the key listeners because setInputType installs its own
            // listener for the type.
            txtCorreoElectronicoCliente.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            txtDireccionCliente.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            txtBeneficiarioSeguro.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            txtAntiguedadDomicilariaCliente.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        }
        else
        {
            // Birth date and dependants count lose their listener here and do not get it back in
            // the enabled branch.
            txtNumeroIdentidadCliente.setKeyListener(null);
            txtFechaNacimientoCliente.setKeyListener(null);
            txtTelefonoCliente.setKeyListener(null);
            txtRTNCliente.setKeyListener(null);
            txtCorreoElectronicoCliente.setKeyListener(null);
            txtDireccionCliente.setKeyListener(null);
            txtNumeroDependientesCliente.setKeyListener(null);
            txtEdadesDependientes.setKeyListener(null);
            txtBeneficiarioSeguro.setKeyListener(null);
            txtIdentidadBeneficiario.setKeyListener(null);
            txtAntiguedadDomicilariaCliente.setKeyListener(null);
            txtNotaCliente.setFocusable(false);
            txtNotaCliente.setFocusableInTouchMode(false);
            txtNotaCliente.setClickable(false);
        }
    }



}
