package com.miveno.marciomartinez.chequera;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActividadSolicitudFinanciamiento extends AppCompatActivity {
	  //DIRECCION DE CONEXION
	  String cn;
	 //VARIABLES DE CAMPOS
	  AutoCompleteTextView txtNombreCliente;
	  String IDCliente="",IDCobrador="",IDNacionalidad="",IDSector="",IDTipo_Credito="";
	  EditText txtNumeroIdentidadCliente,txtDireccionCliente,txtTelefonoCliente,txtRTNCliente,txtCorreoElectronicoCliente,txtDireccionReferencia;
	  EditText txtNotaCliente,txtInteresDiariaMensualQuincenalSemanal,txtTotalInteres;
	  Spinner cboSexo,cboTipoCredito,cboSectorNegocio;

	  //VARIABLES DE CONTROLES DE INFORMACION FORMULARIO
	 LinearLayout lyComision,lyDiasAbarca,lyComisionPagada,lyGarantia;

	 // VARIABLES DE FECHAS
	  EditText txtFechaNacimientoConyugue,txtFechaNacimientoCliente;
	 /**
	  * Sent as the last procedure parameter, 58.
	  */
	 String LLAVEUNICA="";


	//VARIABLES DE CREDITOS
	String la="";
	String lo="";
	String IDTasa_Interes="",IDFrecuencia_Pago="",IDActividadEconomica="",IDTipoGarantia = "",FechaFin="";


	 EditText txtLimiteCreditoCliente,txtLugarTrabajoConyugue,txtSalarioConyugue,txtOcupacionConyugue,txtTelefonoConyugue,txtNombreConyugue,txtNumeroIdentidadConyugue;
	 EditText txtDireccionNegocio,txtTipoActividadNegocio,txtAntiguedadNegocio,txtNombreNegocio,txtAntiguedadDomicilariaCliente,txtModeloGarantia,txtMarcaGarantia,txtSerieGarantia,txtValorCuota;
	 EditText txtTotalPrestamo,txtComision,txtMontoFinanciar,txtFechaOtorgarCredito,txtComentarioCredito,txtValorDiasCobrar,txtDiasCobrar,txtNombreReferencia,txtLugarTrabajoReferencia,txtComentarioCliente, txtIdentidadBeneficiario, txtBeneficiarioSeguro,txtEdadesDependientes,txtNumeroDependientesCliente;
	 EditText txtPuestoReferencia,txtTelefonoReferencia,txtParentescoReferencia,txtPlazoDias,txtCuotas,txtComisionPagada,txtFechaPrimeroPago,txtPorcTasa;
	 TabHost contenedorPestaña;
	 CheckBox chkCobrarDiasSabado,chkPagoComisionAnticipado,chkUsaraGarantia;
	 Spinner cboGarantiaCliente,cboTasaInteres,cboFrecuenciaPago,cboTipoGarantia,cboActividadEconomica;
	 RadioGroup radioGroupVivienda;
	 RadioGroup radioGroupEducacion,radioGroupEstadoCivil;
	 /**
	  * Empty means no existing business or spouse record, and is sent as 0.
	  */
	 String ID_Negocio="",ID_Conyugue="";
	 List<ModeloReferencia> ListaReferencias = new ArrayList<>();
	 List<ModeloReferencia> ListaGarantias = new ArrayList<>();
	 public String InsertarSolicitud(String ID_Cliente,String NOMBRE_COMPLETO_CLIENTE,String NUMERO_IDENTIDAD_CLIENTE,String DIRECCION_CLIENTE,String TELEFONO_CLIENTE,String RTN_CLIENTE,String CORREO_ELECTRONICO_CLIENTE,String NOTA_CLIENTE,String ID_Cobrador,String ID_Tasa_Interes,String ID_Frecuencia_Pago,String LIMITE_CREDITO,String ID_Estado_Civil,String ID_Nacionalidad,String Sexo,String FECHA_NACIMIENTO,String Nivel_Educacion,String Vivienda,String Nro_Dependientes,String Edades_Dependientes,String Beneficiario,String NroBeneficiario,String Antiguedad_Domicilio,String Latitud,String Longitud,String Nombre_Negocio,String Antiguedad_Negocio,String Direccion_Negocio,String ID_Sector,String Tipo_Actividad,String Nombre_Conyugue,String Num_Identidad_Conyugue,String Fecha_Nacimiento_Conyugue,String Telefono_Conyugue,String Ocupacion_Conyugue,String Salario_Conyugue,String Lugar_Trabajo_Conyugue,String ID_Actividad_Economica,String Nota,String Monto_Credito,String Total_Interes,String Comision,String Fecha_Primera_Cuota,String Plazo,String Nro_Cuotas,String Total_Prestamo,String Porc_Int,String Usa_Garantia,String Tipo_Garantia,String Frecuencia_Pago_Tex,String Valor_Cuota,String Pago_Comision_Anticipado,String Comision_Pagada,String Comentario_Credito,String Cobrar_Sabado,String ID_Tipo_Credito,String Garantias_Referencias,String LLAVE_UNICA) {
		    String Resultado = "";
		      try {
				  PreparedStatement ps;
				  ResultSet resul=null;
				  // Loads the jTDS driver; if it is absent, ClassNotFoundException is returned as
				  // the result text.
				  Class.forName("net.sourceforge.jtds.jdbc.Driver");
				  Connection con= DriverManager.getConnection(cn);
				  // The call lists 60 placeholders, and parameters 1 to 60 below must be set in
				  // this order. Adding or removing a procedure argument means changing this
				  // string, the setters and the registrar/doInBackground argument lists together.
				  ps= con.prepareStatement("{ call TRANS.SP_Insertar_Solicitud_Financiamiento(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

				 // An empty client id is sent as 0, and any other value must parse as an int.
				 if(ID_Cliente.trim().equals(""))
					 ps.setInt(1,0);
				 else
					 ps.setInt(1, Integer.parseInt(ID_Cliente));

				  ps.setString(2,NOMBRE_COMPLETO_CLIENTE);
				  ps.setString(3,NUMERO_IDENTIDAD_CLIENTE);
				  ps.setString(4,DIRECCION_CLIENTE);
				  ps.setString(5,TELEFONO_CLIENTE);
				  ps.setString(6,RTN_CLIENTE);
				  ps.setString(7,CORREO_ELECTRONICO_CLIENTE);
				  ps.setString(8,NOTA_CLIENTE);
				  ps.setInt(9,Integer.parseInt(ID_Cobrador));
				  ps.setInt(10,Integer.parseInt(ID_Tasa_Interes));
				  ps.setInt(11,Integer.parseInt(ID_Frecuencia_Pago));
				  ps.setDouble(12,Double.parseDouble(LIMITE_CREDITO));
				  ps.setInt(13,Integer.parseInt(ID_Estado_Civil));
				  ps.setInt(14,Integer.parseInt(ID_Nacionalidad));

				  // Any value other than exactly "MASCULINO" is sent as 2.
				  if(Sexo.trim().equals("MASCULINO"))
					  ps.setInt(15,1);
				  else
					  ps.setInt(15,2);

				  // An empty date becomes SQL NULL. Otherwise Date.valueOf needs year-month-day
				  // text and throws on any other form, which is caught and returned as an error.
				  if(FECHA_NACIMIENTO.trim().equals(""))
					  ps.setNull(16, java.sql.Types.NULL);
				  else
				  	ps.setDate(16, java.sql.Date.valueOf(FECHA_NACIMIENTO));




				  ps.setString(17,Nivel_Educacion);
				  ps.setString(18,Vivienda);
				  if(Nro_Dependientes.trim().equals(""))
					  ps.setInt(19,0);
				  else
					  ps.setInt(19,Integer.parseInt(Nro_Dependientes));

				  ps.setString(20,Edades_Dependientes);
				  ps.setString(21,Beneficiario);
				  ps.setString(22,NroBeneficiario);
				  ps.setString(23,Antiguedad_Domicilio);
				  ps.setString(24,Latitud);
				  ps.setString(25,Longitud);
				  ps.setString(26,Nombre_Negocio);
				  ps.setString(27,Antiguedad_Negocio);
				  ps.setString(28,Direccion_Negocio);

				  // An empty sector defaults to id 1, not 0.
				  if(!ID_Sector.trim().equals(""))
					  ps.setInt(29,Integer.parseInt(ID_Sector));
				  else
					  ps.setInt(29,1);
				  ps.setString(30,Tipo_Actividad);
				  ps.setString(31,Nombre_Conyugue.trim());
				  ps.setString(32,Num_Identidad_Conyugue.trim());

				  if(Fecha_Nacimiento_Conyugue.trim().equals(""))
					  ps.setNull(33, java.sql.Types.NULL);
				  else
					  ps.setDate(33, java.sql.Date.valueOf(Fecha_Nacimiento_Conyugue));


				  ps.setString(34,Telefono_Conyugue);
				  ps.setString(35,Ocupacion_Conyugue);

				  if(Salario_Conyugue.trim().equals(""))
					  ps.setDouble(36,0);
				  else
					  ps.setDouble(36,Double.parseDouble(Salario_Conyugue));


				  ps.setString(37,Lugar_Trabajo_Conyugue);
				  ps.setInt(38,Integer.parseInt(ID_Actividad_Economica));
				  ps.setString(39,Nota);
				  // Empty or non-numeric amounts throw NumberFormatException here, and the catch
				  // below returns it as the result text.
				  ps.setDouble(40,Double.parseDouble(Monto_Credito));
				  ps.setDouble(41,Double.parseDouble(Total_Interes));

				  // When commission is paid in advance, commission goes as 0 here, and the paid
				  // amount goes in parameter 53 instead.
				  if(Pago_Comision_Anticipado.trim().equals("1"))
					  ps.setDouble(42,0);
				  else
					  ps.setDouble(42,Double.parseDouble(Comision));


				  ps.setDate(43,java.sql.Date.valueOf(Fecha_Primera_Cuota));
				  ps.setInt(44,Integer.parseInt(Plazo));
				  ps.setInt(45,Integer.parseInt(Nro_Cuotas));
				  ps.setDouble(46,Double.parseDouble(Total_Prestamo));
				  // registrar strips "%" before this parse, e.g. "12.5%" arrives as "12.5".
				  ps.setDouble(47,Double.parseDouble(Porc_Int));
				// The guarantee type is parsed only when guarantees are used; otherwise 0 is sent
				// and IDTipoGarantia may be empty.
				if(Usa_Garantia.trim().equals("1")) {
					ps.setBoolean(48,true);
					ps.setInt(49, Integer.parseInt(Tipo_Garantia));
				}else {
					ps.setBoolean(48, false);
					ps.setInt(49, 0);
				}

				  ps.setInt(50,Integer.parseInt(Frecuencia_Pago_Tex));
				  ps.setDouble(51,Double.parseDouble(Valor_Cuota));

				  if(Pago_Comision_Anticipado.trim().equals("1")){
					  ps.setBoolean(52,true);
					  ps.setDouble(53,Double.parseDouble(Comision_Pagada));
				  }else{
					  ps.setBoolean(52,false);
					  ps.setDouble(53,0);
				  }
				  ps.setString(54,Comentario_Credito);

				  // Only exactly "1" counts as true; registrar sends "1" or "0".
				  if(Cobrar_Sabado.trim().equals("1"))
					  ps.setBoolean(55,true);
				  else
					  ps.setBoolean(55,false);
				  ps.setInt(56,Integer.parseInt(ID_Tipo_Credito));

				  ((WifiManager) getApplicationContext().getSystemService("wifi")).getConnectionInfo().getMacAddress();
				  ps.setString(57,MODULO.getMacAddr().toString().toUpperCase());
				  ps.setString(58,  LLAVE_UNICA);

				  // Empty business and spouse ids are sent as 0. LimpiarTodo resets both to empty.
				  if (!ID_Negocio.trim().equals(""))
					  ps.setInt(59,Integer.parseInt(ID_Negocio));
				  else
					  ps.setInt(59,0);
				  if (!ID_Conyugue.trim().equals(""))
					  ps.setInt(60,Integer.parseInt(ID_Conyugue));
				  else
					  ps.setInt(60,0);

				  //Listo para ser ejecutado el proceso
				  resul=ps.executeQuery();
				  // If the procedure returns no row, Resultado stays empty and onPostExecute shows
				  // the error dialog with an empty detail.
				  if(resul.next()){
					  Resultado="exito;"+resul.getString(1);
				  }
				  con.close();
			}
		      catch(ClassNotFoundException e){

			          e.printStackTrace();
			          // Failures come back as plain text, the message plus the top stack frame's
			          // line number. Callers treat a result as a success only if it starts with
			          // "exito;".
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
		      catch(SQLException e){
			          e.printStackTrace();
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
		      catch(Exception e){
			          e.printStackTrace();
			          Resultado=e.getMessage().toString()+" ---- "+e.getStackTrace()[0].getLineNumber();

			       }
	       return Resultado;
	     }

	/**
	 * Resets every tab to its defaults after a successful save. Lists are cleared before their
	 * views are rebuilt so that the views show empty.
	 */
	void LimpiarTodo() {
		limpiar(false);
		ID_Negocio="";
		ID_Conyugue ="";
		txtNombreReferencia.setText("");
		txtParentescoReferencia.setText("");
		txtTelefonoReferencia.setText("");
		txtPuestoReferencia.setText("");
		txtDireccionReferencia.setText("");
		txtLugarTrabajoReferencia.setText("");
		txtNombreCliente.setError(null);
		txtParentescoReferencia.setError(null);
		txtTelefonoReferencia.setError(null);
		txtDireccionReferencia.setError(null);
		txtNombreNegocio.setText("");
		txtAntiguedadNegocio.setText("");
		txtDireccionNegocio.setText("");
		txtTipoActividadNegocio.setText("");
		txtNombreConyugue.setText("");
		txtNumeroIdentidadConyugue.setText("");
		txtTelefonoConyugue.setText("");
		txtOcupacionConyugue.setText("");
		txtSalarioConyugue.setText("");
		txtLugarTrabajoConyugue.setText("");
		txtDiasCobrar.setText("");
		txtValorDiasCobrar.setText("");
		txtCuotas.setText("");
		txtComisionPagada.setText("");
		ListaReferencias.clear();
		construitRecicler();

	txtComentarioCredito.setText("");
	txtMontoFinanciar.setText("");
		txtInteresDiariaMensualQuincenalSemanal.setText("");
	txtTotalInteres.setText("");
	txtComision.setText("");
	txtTotalPrestamo.setText("");
	txtValorCuota.setText("");
	cboSectorNegocio.setSelection(0);
	cboTipoCredito.setSelection(0);
	txtLimiteCreditoCliente.setText("");
		// SE SETEA LA FECHA INICIAL PARA EL PRIMER PAGO
		Calendar c = Calendar.getInstance();
		int ano = c.get(Calendar.YEAR);
		int mes = c.get(Calendar.MONTH);
		int dia = c.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, hence +1. Month and day are not zero-padded, e.g. month
		// index 2, day 5 gives "-3-5", which Date.valueOf accepts.
		txtFechaOtorgarCredito.setText(ano + "-" + (mes+1) + "-" + dia);
		// The first payment date starts equal to the grant date. registrar sends
		// txtFechaOtorgarCredito, not this field, as Fecha_Primera_Cuota.
		txtFechaPrimeroPago.setText(ano + "-" + (mes+1+0) + "-" + dia);

	  // FechaFin starts from that same initial date.
	  FechaFin=txtFechaPrimeroPago.getText().toString().trim();
		txtMarcaGarantia.setText("");
		txtModeloGarantia.setText("");
		txtSerieGarantia.setText("");
		cboGarantiaCliente.setSelection(0);
		ListaGarantias.clear();
		construitReciclerGarantia();
		txtDiasCobrar.setText("0");
		txtDiasCobrar.setText("0");
		txtValorDiasCobrar.setText("0.00");

	cboTasaInteres.setSelection(0);
	cboFrecuenciaPago.setSelection(0);
	txtCuotas.setText("0");
	txtPlazoDias.setText("0");
	cboActividadEconomica.setSelection(0);
	// Both checkboxes default to checked, so the layouts below are set to match: commission paid
	// shown, guarantee shown, commission and days hidden.
	chkUsaraGarantia.setChecked(true);
	cboTipoGarantia.setSelection(0);
	txtComentarioCredito.setText("");
	txtMontoFinanciar.setText("");
	txtInteresDiariaMensualQuincenalSemanal.setText("0.00");
	txtTotalInteres.setText("0.00");
	txtComision.setText("");
	txtTotalPrestamo.setText("0.00");
	txtValorCuota.setText("0.00");
	chkPagoComisionAnticipado.setChecked(true);
	lyComision.setVisibility(ViewGroup.GONE);
	lyDiasAbarca.setVisibility(ViewGroup.GONE);
	lyComisionPagada.setVisibility(ViewGroup.VISIBLE);
	txtComisionPagada.setText("");
	chkUsaraGarantia.setChecked(true);
	lyGarantia.setVisibility(ViewGroup.VISIBLE);
	txtComisionPagada.setText("");
	txtNombreCliente.setText("");
	// Back to the first tab with focus on the client name, ready for a new request.
	contenedorPestaña.setCurrentTab(0);
	txtNombreCliente.requestFocus();
	}

	void registrar() {
		try {
				//Obtener los valores de los Radiobutton
				String tipo_vivienda = "";
				// An unchecked group leaves the value empty, and it is sent as an empty string.
				for (int i = 0; i < radioGroupVivienda.getChildCount(); i++) {
					RadioButton radiovivienda = (RadioButton) radioGroupVivienda.getChildAt(i);
					if (radiovivienda.isChecked())
						tipo_vivienda = ((RadioButton) radioGroupVivienda.getChildAt(i)).getText().toString().trim().toUpperCase();
				}
			String tipo_eduacion = "";
			for (int i = 0; i < radioGroupEducacion.getChildCount(); i++) {
				RadioButton radiovivienda = (RadioButton) radioGroupEducacion.getChildAt(i);
				if (radiovivienda.isChecked()) {
					tipo_eduacion = ((RadioButton) radioGroupEducacion.getChildAt(i)).getText().toString().trim().toUpperCase();
				}
			}
			String estado_civil = "";
			for (int i = 0; i < radioGroupEstadoCivil.getChildCount(); i++) {
				RadioButton radiovivienda = (RadioButton) radioGroupEstadoCivil.getChildAt(i);
				if (radiovivienda.isChecked()) {
					// Marital status is the 1-based position of the checked button, so reordering
					// the group's children changes the ids sent. If nothing is checked this stays
					// "", and Integer.parseInt in InsertarSolicitud fails, returning an error
					// result.
					estado_civil = String.valueOf((i + 1));

				}
			}
			String cobrar_sabado = chkCobrarDiasSabado.isChecked()?"1":"0";
			String pago_comision_anticipado = chkPagoComisionAnticipado.isChecked()?"1":"0";
			String usar_garantia = chkUsaraGarantia.isChecked()?"1":"0";
			// The frequency item must contain "/" with an integer after it, because that part is
			// parsed as parameter 50. Without "/", indexing [1] throws and the toast below reports
			// it.
			String[] datos_frecuencia = cboFrecuenciaPago.getSelectedItem().toString().split("/");

			//Pasar los datos a la tarea que ejecuta el procedimiento
			new MyTaskGuardarSolicitud().execute(IDCliente,txtNombreCliente.getText().toString().trim().toUpperCase(),txtNumeroIdentidadCliente.getText().toString().trim().toUpperCase(),txtDireccionCliente.getText().toString().trim().toUpperCase(),txtTelefonoCliente.getText().toString().trim().toUpperCase(),txtRTNCliente.getText().toString().trim().toUpperCase(),txtCorreoElectronicoCliente.getText().toString().trim(),txtNotaCliente.getText().toString().trim().toUpperCase(),IDCobrador,IDTasa_Interes,IDFrecuencia_Pago,txtLimiteCreditoCliente.getText().toString().trim(),estado_civil,IDNacionalidad,cboSexo.getSelectedItem().toString(),txtFechaNacimientoCliente.getText().toString().trim(),tipo_eduacion,tipo_vivienda,txtNumeroDependientesCliente.getText().toString().trim(),txtEdadesDependientes.getText().toString().trim(),txtBeneficiarioSeguro.getText().toString().trim().toUpperCase(),txtIdentidadBeneficiario.getText().toString().trim().toUpperCase(),txtAntiguedadDomicilariaCliente.getText().toString().trim().toUpperCase(),la,lo,txtNombreNegocio.getText().toString().trim().toUpperCase(),txtAntiguedadNegocio.getText().toString().trim().toUpperCase(),txtDireccionNegocio.getText().toString().trim().toUpperCase(),IDSector,txtTipoActividadNegocio.getText().toString().trim().toUpperCase(),txtNombreConyugue.getText().toString().trim().toUpperCase(),txtNumeroIdentidadConyugue.getText().toString().trim().toUpperCase(),txtFechaNacimientoConyugue.getText().toString().trim(),txtTelefonoConyugue.getText().toString().trim().toUpperCase(),txtOcupacionConyugue.getText().toString().trim().toUpperCase(),txtSalarioConyugue.getText().toString().trim(),txtLugarTrabajoConyugue.getText().toString().trim().toUpperCase(),IDActividadEconomica,txtComentarioCliente.getText().toString().trim().toUpperCase(),txtMontoFinanciar.getText().toString().trim(),txtTotalInteres.getText().toString().trim(),txtComision.getText().toString().trim(),txtFechaOtorgarCredito.getText().toString().trim(),txtPlazoDias.getText().toString().trim(),txtCuotas.getText().toString().trim(),txtTotalPrestamo.getText().toString().trim(),txtPorcTasa.getText().toString().replace("%","").trim(),usar_garantia,IDTipoGarantia,datos_frecuencia[1].trim(),txtValorCuota.getText().toString().trim(),pago_comision_anticipado,txtComisionPagada.getText().toString().trim(),txtComentarioCredito.getText().toString().trim().toUpperCase(),cobrar_sabado,IDTipo_Credito,"".trim(),LLAVEUNICA);

		} catch (Exception ex) {
			// Errors while collecting the form are shown as a toast, and nothing is submitted.
			Toast.makeText(this, ex.getMessage() + " - " + ex.getStackTrace()[0].getLineNumber(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground performs the
	 * database call off it.
	 */
	class MyTaskGuardarSolicitud extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog;
		String Resultado = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(ActividadSolicitudFinanciamiento.this);
			progressDialog.setMessage("Almacenando la Solicitud...");
			progressDialog.setTitle("Por favor espere");
			// The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// This runs after registrar has already read la and lo into the execute arguments, so
			// a location obtained here does not reach this submission.
			locationStart();
		}

		@Override
		protected String doInBackground(String... strings) {

			// Positions 23 and 24 are always sent as empty strings, so the la and lo values that
			// registrar passes never reach Latitud and Longitud. All other indexes map one-to-one
			// onto InsertarSolicitud's parameters, 58 in total.
			Resultado=InsertarSolicitud(strings[0],strings[1],strings[2],strings[3],strings[4],strings[5],strings[6],strings[7],strings[8],strings[9],strings[10],strings[11],strings[12],strings[13],strings[14],strings[15],strings[16],strings[17],strings[18],strings[19],strings[20],strings[21],strings[22],"","",strings[25],strings[26],strings[27],strings[28],strings[29],strings[30],strings[31],strings[32],strings[33],strings[34],strings[35],strings[36],strings[37],strings[38],strings[39],strings[40],strings[41],strings[42],strings[43],strings[44],strings[45],strings[46],strings[47],strings[48],strings[49],strings[50],strings[51],strings[52],strings[53],strings[54],strings[55],strings[56],strings[57]);

		// The key is refilled only after a successful insert, while still on the background thread
		// and before onPostExecute clears the form.
		if(Resultado.split(";")[0].toString() .equals("exito"))
			LlenarLlave();

			// The outcome travels through the Resultado field, not this return value, so
			// onPostExecute reads the field.
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			progressDialog.dismiss();
			String[] resultado={"",""};
			try {
			 resultado = Resultado.split(";");
			}catch (Exception e){

			}
			if(resultado[0].toString().equals("exito")){
				AlertDialog.Builder mensaje=new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
				mensaje.setTitle("Exito!");
				mensaje.setIcon(R.drawable.save);
				mensaje.setMessage("Solicitud almacenada satisfactoriamente"+"\n"+"Número de Solicitud: "+resultado[1].trim());
				mensaje.setNegativeButton("OK",null);
				mensaje.show();
				// The form is cleared only on success; on error the entered data stays for a
				// retry.
				LimpiarTodo();
			}else {
				AlertDialog.Builder mensaje=new AlertDialog.Builder(ActividadSolicitudFinanciamiento.this);
				mensaje.setTitle("Error!");
				mensaje.setIcon(R.drawable.close);
				mensaje.setMessage("Error al almacenar la solicitud: "+Resultado);
				mensaje.setNegativeButton("OK",null);
				mensaje.show();
			}
		}
	}


}
