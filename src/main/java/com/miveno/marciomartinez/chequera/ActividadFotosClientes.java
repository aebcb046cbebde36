/*
 * Lets a user pick a client, view that client's stored photos in a horizontal strip, and add,
 * replace or delete one photo per title, up to 10 per client, in a database reached over JDBC.
 * onCreate wires the widgets and starts MyTask2, which fills the client suggestions and the title
 * spinner; picking a client runs MyTaskFotos, which reads photos into ListaDatosImagen, and
 * construirRecicler shows them. Images reach imgFoto from the gallery or the camera through
 * onActivityResult. Saving copies that bitmap into imagenIV and runs MyTaskInsertarFotos, while a
 * long press on a strip item runs MyTaskEliminarFotos; both reload the list on the worker thread
 * and rebuild the strip once the user confirms the result dialog. Shared state is the selected
 * client IDCliente, the selected title's IDTitulo and Resolucion, and lblIdFoto, whose text holds
 * the ID of the photo being edited or is empty for a new one.
 */
package com.miveno.marciomartinez.chequera;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * The screen keeps its state in fields shared by the listeners and the AsyncTask inner classes.
 * The worker-thread methods read IDCliente, IDTitulo, Resolucion, imagenIV and cn, so these must
 * be set on the UI thread before a task is started.
 */
public class ActividadFotosClientes extends AppCompatActivity {

    /**
     * Request code that openGallery passes and that onActivityResult matches to take the gallery
     * branch.
     */
    private static final int PICK_IMAGE = 101;
    private static final int CAMERA_PIC_REQUEST = 22;
    //Controles
    Spinner cboTitulos;
    /**
     * Client field with suggestions. Its adapter is set only after MyTask2 succeeds, and clearing
     * its text resets the whole form through the TextWatcher.
     */
    AutoCompleteTextView txtNombreCliente;
    /**
     * The text of btnGuardarActualizar doubles as a mode flag: GUARDAR for a new photo, ACTUALIZAR
     * after a strip item is tapped. The save listener compares that text literally, so changing
     * the label changes the logic.
     */
    Button btnSeleccionar, btnTomar, btnGuardarActualizar, btnNuevo;
    /**
     * lblIdFoto holds the ID of the photo loaded from the strip, or is empty for a new photo;
     * InsertarFoto sends it to the database, and the save listener and MyTaskInsertarFotos branch
     * on it. lblNumFotos shows the "N de 10" counter.
     */
    TextView lblNumFotos,lblIdFoto;
    //Propiedades del ID tipo y Resolucion
    String IDTitulo = "", Resolucion = "", IDCliente="";
    //Conexion y Variables de las imagenes
    Bitmap imagenIV;
    /**
     * Written by InsertarFoto on the worker thread: the JPEG bytes of the image being sent, with
     * encodedImage holding their Base64 text.
     */
    byte[] byteArray;
    String encodedImage;
    //Cadena de conexion segun la red disponible
    String cn;
    //Contoles del RecyclerView
    private ReciclerViewAdaptadorFoto adaptadorImagen;
    /**
     * Content URI returned by the gallery pick, used to read the bitmap and its orientation.
     */
    Uri imageUri;
    /**
     * Eraser icon: clears the client text, and is visible only while that text is not empty.
     */
    ImageView imageViewBorrador;
    /**
     * Search icon: opens the client suggestion list without typing.
     */
    ImageView imageLupa;
    /**
     * Image being edited. Its drawable is what gets saved, and a null drawable means there is
     * nothing to save or zoom.
     */
    ImageView imgFoto;
    /**
     * Adapter over listaAyuda that is not attached to any view; construirRecicler uses it only for
     * getPosition, to turn a photo's title into a spinner index.
     */
    ArrayAdapter<String> myAdapter;
    //Llamando al control RecyclerView
    RecyclerView rcFotos;
    //Lista de los datos que se cargan a la clase para manejar info
    List<ModeloFoto> ListaDatosImagen = new ArrayList<>();
    //Arreglo de los datos que se llenan a los combo
    ArrayList<ModeloComboBox> listadoClientes=new ArrayList<>();
    /**
     * Titles as loaded from the database and shown by cboTitulos; each carries its ID and its
     * Resolucion text.
     */
    ArrayList<ModeloComboBoxTitulos> listadoTitulos = new ArrayList<>();
    /**
     * Plain title strings in the same order as listadoTitulos, backing myAdapter.
     */
    ArrayList<String> listaAyuda = new ArrayList<>();
    /**
     * Path of the file the camera writes to. openBackCamera sets it and onActivityResult reads it
     * back; an empty string means no capture has been started.
     */
    private String pictureImagePath = "";

    /**
     * Picks the connection string, binds the widgets, starts MyTask2 to load clients and titles,
     * and attaches all listeners. Nothing here waits for MyTask2, so the client field has no
     * suggestions and the spinner no titles until it finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_fotos_clientes);
        //Toolbar y boton para regresar a la actividad anterior
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Detecactando el String de conexion segun la red disponible
        if (DETECTOR.DISPONIBLE1){
            cn= ActividadPrincipal.conPrincipalNube;
        }
        else if(DETECTOR.DISPONIBLE2){
            cn= ActividadPrincipal.conPrincipalLocal;
        }
        //Relacionando los controles con los IDs
        txtNombreCliente= (AutoCompleteTextView) findViewById(R.id.txtNombreClienteF);
        btnGuardarActualizar=(Button) findViewById(R.id.btnGuardarActualizarF);
        btnNuevo=(Button) findViewById(R.id.btnNuevaF);
        btnSeleccionar=(Button) findViewById(R.id.btnSeleccionarF);
        btnTomar=(Button) findViewById(R.id.btnTomarF);
        cboTitulos=(Spinner)findViewById(R.id.spinnerTitulo);
        imgFoto=(ImageView)findViewById(R.id.IVFotosCliente);
        lblIdFoto=(TextView)findViewById(R.id.txtIdFoto);
        lblNumFotos=(TextView)findViewById(R.id.NumFotos);
        rcFotos=(RecyclerView)findViewById(R.id.RCFotos);
        imageViewBorrador=(ImageView)findViewById(R.id.imageView4);
        imageLupa=(ImageView)findViewById(R.id.imageView2);
        //Limpiar imagen actual y borrador
        imgFoto.setImageDrawable(null);
        //Accion al boton Borrador
        imageViewBorrador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.getText().clear();
            }
        });
        //Accion boton Cargar lista
        imageLupa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtNombreCliente.showDropDown();
            }
        });
        //Funcion en cargar la actividad
        MODULO.ocultarTecladoForzado(ActividadFotosClientes.this);
        // Loads clients and titles off the UI thread; the adapters for the client field and the
        // spinner are set in its onPostExecute.
        new MyTask2().execute();//Proceso en segundo plano para cargar los datos
        //Accion a la lista Desplegable
        txtNombreCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View viewe, int position, long id) {
                // Picking a suggestion puts its text in the field, so the text is normally not
                // empty here. The item is a ModeloComboBox because the field's adapter is built
                // over listadoClientes. The client ID goes to MyTaskFotos as a parameter, so the
                // task does not depend on IDCliente being assigned afterwards.
                if (!txtNombreCliente.getText().toString().equals("")){
                    //Variable donde se toma la infor seleccionada
                    ModeloComboBox Seleccionado=(ModeloComboBox) parent.getItemAtPosition(position);
                    //Se oculta el teclado
                    MODULO.ocultarTeclado(ActividadFotosClientes.this);
                    //Se cargan las fotos
                    new MyTaskFotos().execute(Seleccionado.getIdMiembro().toString());
                    //Se asigna el Id del cliente seleccionado
                    IDCliente=Seleccionado.getIdMiembro().toString();
                    //Se limpia la Imagen, ID Foto y se selecciona el Primer Combo
                    imgFoto.setImageDrawable(null);
                    // Together with the image cleared above, this puts the editor back to a blank
                    // new-photo state: no photo ID, the first title and GUARDAR mode. A photo left
                    // over from the previous client therefore cannot be saved under this one.
                    lblIdFoto.setText("");
                    cboTitulos.setSelection(0);
                    btnGuardarActualizar.setText("GUARDAR");
                    imgFoto.setImageDrawable(null);
                }
            }
        });
        //Tomar Foto del Equipo
        btnTomar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera needs a chosen client. validaPermisos returns false while a
                // permission request or explanation is pending; the camera is then opened from
                // onRequestPermissionsResult once both permissions are granted.
                if (!IDCliente.equals("")){
                    if(validaPermisos()) openBackCamera();
                }
                else {
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Error!");
                    Building.setIcon(R.drawable.close);
                    Building.setMessage("Seleccione el Cliente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",null);
                    Building.show();
                }
            }
        });
        //Accion en el cambio dela lista de Titulos
        cboTitulos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the selected title's ID and resolution in fields, because InsertarFoto
                // runs on another thread and reads them there instead of reading the spinner.
                if (cboTitulos.getSelectedItem()!=null){
                    ModeloComboBoxTitulos Sele=(ModeloComboBoxTitulos) parent.getItemAtPosition(position);
                    IDTitulo=Sele.getIdMiembro();
                    Resolucion=Sele.getResolucion();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //Funcion mostrar mas grande la foto
        imgFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zoom view only when there is an image. The dialog reuses imgFoto's drawable with
                // the spinner's current title as caption, and PhotoViewAttacher adds pinch zoom to
                // the dialog's ImageView.
                if (imgFoto.getDrawable()!=null){
                    AlertDialog.Builder builder=new AlertDialog.Builder(ActividadFotosClientes.this);
                    View vistaFomulario=getLayoutInflater().inflate(R.layout.layoutvisualizarfoto,null);
                    TextView txtTitulo= (TextView) vistaFomulario.findViewById(R.id.txtTituloImg);
                    ImageView imagenF= (ImageView) vistaFomulario.findViewById(R.id.ImagenVisualizar);
                    txtTitulo.setText(cboTitulos.getSelectedItem().toString());
                    imagenF.setImageDrawable(imgFoto.getDrawable());
                    PhotoViewAttacher imagenzoom = new PhotoViewAttacher(imagenF);
                    imagenzoom.update();
                    builder.setView(vistaFomulario);
                    final AlertDialog dialogo1= builder.create();
                    dialogo1.show();
                }
            }
        });
        //Accion al CUadro de Texto
        txtNombreCliente.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the client text, by hand or with the eraser, resets the form. The photo
                // list is emptied and a fresh empty strip is built, the strip and counter are
                // hidden, and IDCliente is cleared so the buttons ask for a client again.
                if (txtNombreCliente.getText().toString().equals("")){
                    imageViewBorrador.setVisibility(View.INVISIBLE);
                    ListaDatosImagen.clear();
                    construirRecicler();
                    rcFotos.setVisibility(View.GONE);
                    //Limpiar imagen actual y borrador
                    imgFoto.setImageDrawable(null);
                    lblIdFoto.setText("");
                    cboTitulos.setSelection(0);
                    btnGuardarActualizar.setText("GUARDAR");
                    IDCliente="";
                    lblNumFotos.setVisibility(View.GONE);
                }
                else {
                    imageViewBorrador.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //Seleccionar de la Galeria
        btnSeleccionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gallery also needs a chosen client; unlike the camera, no permission check
                // is made here.
                if (!IDCliente.equals("")){
                    openGallery();
                }
                else {
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Error!");
                    Building.setIcon(R.drawable.close);
                    Building.setMessage("Seleccione el Cliente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",null);
                    Building.show();
                }
            }
        });
        //Accion al boton Guardar
        btnGuardarActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save flow: it needs a client and an image. With no photo ID it is a new photo,
                // limited to 10 per client. In GUARDAR mode no loaded photo may already have the
                // selected title. After these checks the bitmap is copied into imagenIV and
                // MyTaskInsertarFotos runs.
                if (!IDCliente.equals("")){
                    if (imgFoto.getDrawable()==null){//Se verifica si tiene una imagen para guardar
                        AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                        Building.setTitle("Error!");
                        Building.setIcon(R.drawable.close);
                        Building.setMessage("Seleccione o Tome una Foto");
                        Building.setCancelable(false);
                        Building.setNegativeButton("OK",null);
                        Building.show();
                    }
                    else {//Si esta vacio el Label ID del Usuario es un insertar de lo contrario es Actualizar
                        // An empty photo ID means a new record, so the 10-photo limit applies,
                        // counted on the list last loaded for this client.
                        if (lblIdFoto.getText().toString().equals("")){
                            if (ListaDatosImagen.size()==10){//Si hay 10 fotografias insertadas no deja insertar mas
                                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                                Building.setTitle("Error!");
                                Building.setIcon(R.drawable.close);
                                Building.setMessage("Solo esta permitido Insertar 10 Fotografías");
                                Building.setCancelable(false);
                                Building.setNegativeButton("OK",null);
                                Building.show();
                            }
                            else {//Se verifica si el boton esta muestre ACTUAZLIZAR o GUARDAR
                                if (btnGuardarActualizar.getText().toString().equals("GUARDAR")){
                                    // Compares the selected spinner title with each loaded photo's
                                    // title, both trimmed. If the client already has a photo under
                                    // the selected title, the save is refused with the
                                    // one-photo-per-title message.
                                    boolean Exist = false;
                                    for(ModeloFoto Fotos : ListaDatosImagen){
                                        if (Fotos.getTitulo().toString().trim().equals(cboTitulos.getSelectedItem().toString().trim())){
                                            Exist=true;
                                        }
                                    }
                                    if (Exist==true){
                                        AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                                        Building.setTitle("Error!");
                                        Building.setIcon(R.drawable.close);
                                        Building.setMessage("Solo esta permitido insertar 1 Foto por Tipo");
                                        Building.setCancelable(false);
                                        Building.setNegativeButton("OK",null);
                                        Building.show();
                                    }
                                    else {
                                        //Se convierte la imagen a un Bitmap que es el que se almacenara en la variable
                                        imagenIV=((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                                        // imgFoto's drawable comes from setImageBitmap, which
                                        // wraps the bitmap in a BitmapDrawable, so the cast above
                                        // holds. The bitmap is stored in imagenIV before the task
                                        // starts because InsertarFoto reads it from the worker
                                        // thread.
                                        new MyTaskInsertarFotos().execute(IDCliente);//Proceso en segundo plano insertando foto
                                    }
                                }
                                else{
                                    //Se convierte la imagen a un Bitmap que es el que se almacenara en la variable
                                    imagenIV=((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                                    new MyTaskInsertarFotos().execute(IDCliente);//Proceso en segundo plano insertando foto
                                }

                            }
                        }
                        else {
                            // A photo ID is set, so InsertarFoto sends that ID and the 10-photo
                            // limit is not checked; in GUARDAR mode the title check still applies.
                            if (btnGuardarActualizar.getText().toString().equals("GUARDAR")){
                                boolean Exist = false;
                                for(ModeloFoto Fotos : ListaDatosImagen){
                                    if (Fotos.getTitulo().toString().trim().equals(cboTitulos.getSelectedItem().toString().trim())){
                                        Exist=true;
                                    }
                                }
                                if (Exist==true){
                                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                                    Building.setTitle("Error!");
                                    Building.setIcon(R.drawable.close);
                                    Building.setMessage("Solo esta permitido insertar 1 Foto por Tipo");
                                    Building.setCancelable(false);
                                    Building.setNegativeButton("OK",null);
                                    Building.show();
                                }
                                else {
                                    //Se convierte la imagen a un Bitmap que es el que se almacenara en la variable
                                    imagenIV=((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                                    new MyTaskInsertarFotos().execute(IDCliente);//Proceso en segundo plano insertando foto
                                }
                            }
                            else{
                                //Se convierte la imagen a un Bitmap que es el que se almacenara en la variable
                                imagenIV=((BitmapDrawable)imgFoto.getDrawable()).getBitmap();
                                new MyTaskInsertarFotos().execute(IDCliente);//Proceso en segundo plano insertando foto
                            }

                        }
                    }
                }
                else {
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Error!");
                    Building.setIcon(R.drawable.close);
                    Building.setMessage("Seleccione el Cliente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",null);
                    Building.show();
                }


            }
        });
        //Accion Boton Nuevo
        btnNuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New clears only the photo being edited; the client and the strip stay as they
                // are.
                if (!IDCliente.equals("")){
                    //Limpiar imagen actual y borrador
                    imgFoto.setImageDrawable(null);
                    lblIdFoto.setText("");
                    cboTitulos.setSelection(0);
                    btnGuardarActualizar.setText("GUARDAR");
                }
                else {
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Error!");
                    Building.setIcon(R.drawable.close);
                    Building.setMessage("Seleccione el Cliente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",null);
                    Building.show();
                }
            }
        });
    }
    //Metodo de Cargar Combos
    public String  LlenarElementos(){
        // Runs on MyTask2's worker thread. It fills listadoClientes, then listadoTitulos and
        // listaAyuda, from two stored procedure calls, each on its own connection. It returns
        // exito only when both calls succeed; otherwise it returns the message of the last
        // failure.
        String var="";
        // Sets the policy of the calling thread only, which here is the AsyncTask worker.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conexion= DriverManager.getConnection(cn); //Abrir Conexion
            PreparedStatement statement = conexion.prepareStatement("{ call MOVIL.SPClientes_Fin_Vigentes(?,?) }");//Preparar Store Procedure
            // The first parameter is the trimmed value of MODULO.getMacAddr and the second is the
            // integer 0.
            statement.setString(1, MODULO.getMacAddr().trim());
            statement.setInt(2,0);
            ResultSet rs=statement.executeQuery(); //Ejecutando el statement
            // The list is cleared just before it is filled, so a reload replaces entries rather
            // than appending them. If the query fails before this point, the old entries stay.
            listadoClientes.clear();
            while (rs.next())//Guardando el resultset en el objeto del listado de items
            {
                // Every ID and name is trimmed. A null column value throws in trim and leaves
                // through a catch, with the list only partly filled.
                ModeloComboBox itemTmp= new ModeloComboBox();
                itemTmp.setIdMiembro(rs.getString("ID_Cliente").trim());
                itemTmp.setTextoMiembro(rs.getString("Nombre_Cliente").trim());
                listadoClientes.add(itemTmp);
            }

            conexion.close();
            var="exito";

        } catch (SQLException e) {
            e.printStackTrace();
            var=e.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            var=e.getMessage().toString();
        } catch (Exception e){
            e.printStackTrace();
            var=e.getMessage().toString();
        }
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conexion= DriverManager.getConnection(cn); //Abrir Conexion
            PreparedStatement statement = conexion.prepareStatement("{ call  MOVIL.Listado_TitulosFotos }");//Preparar Store Procedure
            ResultSet rs=statement.executeQuery(); //Ejecutando el statement
            listadoTitulos.clear();
            listaAyuda.clear();
            while (rs.next())//Guardando el resultset en el objeto del listado de items
            {
                ModeloComboBoxTitulos itemTmp= new ModeloComboBoxTitulos();
                itemTmp.setIdMiembro(rs.getString("ID_Titulo").trim());
                itemTmp.setTextoMiembro(rs.getString("Titulo").trim());
                itemTmp.setResolucion(rs.getString("Resolucion").trim());
                listadoTitulos.add(itemTmp);
                // listaAyuda receives the titles in the same order as listadoTitulos.
                // construirRecicler depends on that to map a photo's title to a spinner index.
                listaAyuda.add(rs.getString("Titulo").trim());
            }
            conexion.close();
            // var still equals exito here only if the client query succeeded, and it is then left
            // as it is. For example, if the client query failed with message M and this query
            // succeeds, M is returned; if this query fails, its message replaces whatever var
            // held.
            if (var.toString().equals("exito")) {
                var="exito";
            }

        } catch (SQLException e) {
            e.printStackTrace();
            var=e.getMessage().toString();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            var=e.getMessage().toString();
        } catch (Exception e){
            e.printStackTrace();
            var=e.getMessage().toString();
        }
        return var;
    }
    //Metodo para llenar las Fotografias en el Reciclerview
    public String  llenarFoto(String ID){
        // Loads one client's photos by calling the stored procedure with the client ID parsed as
        // an int, and decodes each Base64 Foto column into a bitmap. It returns exito or the
        // exception message and does not touch any view.
        String var="";
        try{
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conexion= DriverManager.getConnection(cn);
            PreparedStatement statement = conexion.prepareStatement("{ call  MOVIL.Listado_FotosClientes(?) }");
            statement.setInt(1,Integer.parseInt(ID));
            ResultSet rs=statement.executeQuery();
            // The photos are read into a new list, which takes the place of the strip's list when
            // all are read, so the list of the adapter on screen is never changed from this
            // thread. The strip shows it once construirRecicler builds a fresh adapter over it.
            List<ModeloFoto> nuevas = new ArrayList<>();
            while (rs.next()) {
                String ImagenBase=rs.getString("Foto");
                String Titulo=rs.getString("Titulo");
                String Id=rs.getString("ID_Foto");
                Bitmap BMP = null;
                // A null Foto gives a model with a null bitmap instead of skipping the row, so
                // that row still counts toward the 10-photo limit and the title check.
                if (rs.getString("Foto")!=null){
                    // Flags 0 is Base64.DEFAULT, which accepts the line breaks that InsertarFoto's
                    // encoding adds.
                    byte[] imageBytes = Base64.decode(ImagenBase, 0);
                    BMP = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
                else {
                    BMP = null;
                }
                ModeloFoto IMG=new ModeloFoto();
                IMG.setIdFoto(Id);
                IMG.setTitulo(Titulo);
                IMG.setImagen(BMP);
                nuevas.add(IMG);
            }
            ListaDatosImagen = nuevas;
            conexion.close();
            var="exito";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        }
        return var;
    }
    //Metodo para cargar el Reciclerview
    public void construirRecicler(){
        // Builds a new adapter over the current ListaDatosImagen and attaches it. A click loads
        // the item into the editor and a long press offers deletion. It must run on the UI thread,
        // and it is called again whenever the list object is replaced, because the old adapter
        // keeps the old list.
        rcFotos.setLayoutManager(new LinearLayoutManager(ActividadFotosClientes.this, LinearLayoutManager.HORIZONTAL, false));
        adaptadorImagen = new ReciclerViewAdaptadorFoto(ListaDatosImagen);
        //Accion al aser el click
        adaptadorImagen.setOnClickListenerCreado(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Se implementa el Click al Item y poder mostrar los datos de ese item
                //Convierte lo seleccionado a una posicion int
                int pos = myAdapter.getPosition(ListaDatosImagen.get(rcFotos.getChildAdapterPosition(v)).getTitulo());
                cboTitulos.setSelection(pos);
                imgFoto.setImageBitmap(ListaDatosImagen.get(rcFotos.getChildAdapterPosition(v)).getImagen());
                lblIdFoto.setText(ListaDatosImagen.get(rcFotos.getChildAdapterPosition(v)).getIdFoto());
                // Switches to update mode; with lblIdFoto set, InsertarFoto sends this photo's ID
                // instead of 0.
                btnGuardarActualizar.setText("ACTUALIZAR");
            }
        });
        //Accion Click Largo
        adaptadorImagen.setOnLongClickListenerCreado(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final CharSequence[] opciones={"Eliminar","Cancelar"};
                final AlertDialog.Builder alertOpciones= new AlertDialog.Builder(ActividadFotosClientes.this);
                alertOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (opciones[which].equals("Eliminar")){
                            // Passes the client ID first and the photo ID second;
                            // MyTaskEliminarFotos deletes by strings[1] and reloads by strings[0].
                            new MyTaskEliminarFotos().execute(IDCliente,ListaDatosImagen.get(rcFotos.getChildAdapterPosition(v)).getIdFoto());
                        }
                        else{
                            dialog.dismiss();
                        }
                    }
                });
                alertOpciones.show();
                return false;
            }
        });
        rcFotos.setAdapter(adaptadorImagen);
    }
    //Abriendo Galeria
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: loads the full-size bitmap from the returned URI and rotates it upright
        // before showing it. Read errors are only printed, and imgFoto keeps its previous image.
        if (resultCode == RESULT_OK && requestCode == PICK_IMAGE){
            imageUri = data.getData();
            try  {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                Bitmap imageRotated=rotateImageIfRequired(bitmap,this,imageUri);
                imgFoto.setImageBitmap(imageRotated);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else if (requestCode == 1) {
            // Camera result, request code 1 from openBackCamera. The photo is read from
            // pictureImagePath rather than from the returned intent, because EXTRA_OUTPUT makes
            // the camera write the file there.
            try {
                ExifInterface exif=null;
                Bitmap myBitmap = null;
                // For any other result code, the branch below still loads the file when the path
                // is set and the file exists.
                if (resultCode == RESULT_OK) {
                    File imgFile = new  File(pictureImagePath);
                    if(imgFile.exists()){
                        myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        try {
                            exif = new ExifInterface(imgFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The orientation read here picks the rotation: 6 turns 90 degrees, 3
                        // turns 180 and 8 turns 270. Any other value leaves the identity matrix,
                        // so the bitmap is copied unrotated.
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case 6:
                                matrix.setRotate(90);
                                break;
                            case 3:
                                matrix.setRotate(180);
                                break;
                            case 8:
                                matrix.setRotate(270);
                                break;
                            default:
                                break;
                        }
                        // Obtain the rotated Bitmap .
                        Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                        // The bitmap shown here is built through the matrix with filtering. For 90
                        // or 270 degrees, width and height swap; a 4000 by 3000 file becomes 3000
                        // by 4000.
                        imgFoto.setImageBitmap(rotatedBitmap);
                    }

                }
                else if(!pictureImagePath.equals("")){
                    File imgFile = new  File(pictureImagePath);
                    if(imgFile.exists()){
                        myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                        try {
                            exif = new ExifInterface(imgFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_UNDEFINED);
                        Matrix matrix = new Matrix();
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                matrix.setRotate(90);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                matrix.setRotate(180);
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                matrix.setRotate(270);
                                break;
                            default:
                                break;
                        }
                        // Obtain the rotated Bitmap .
                        Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                        imgFoto.setImageBitmap(rotatedBitmap);
                    }
                }
            }catch (Exception e){
                // Any failure in either camera branch, including a file that cannot be decoded,
                // ends here and only shows a toast, leaving imgFoto as it was.
                Toast.makeText(this, "Error al cargar la foto", Toast.LENGTH_LONG).show();
            }
        }
    }
    //Abriendo Galeria de Fotos del Celular
    public void openGallery(){
        // Asks for an image picker through a chooser; the chosen image comes back to
        // onActivityResult with PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        intent.setType("image/");
        startActivityForResult(Intent.createChooser(intent, "Seleccione la Aplicación"), PICK_IMAGE);
    }
    //Tomar fotografia desde la Camara
    private void openBackCamera() {
        // Names the output file after the current time in yyyyMMdd_HHmmss form with a .jpg suffix,
        // in the public Pictures directory. The path is kept in pictureImagePath so
        // onActivityResult can find it. Two captures within the same second get the same name.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        name =name + ".jpg";
        pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/"+ name;
        File file = new File(pictureImagePath);
        Uri outputFileUri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From Android N a file URI given to another app throws FileUriExposedException, so a
        // FileProvider content URI is used instead. Its authority is the package name plus
        // .provider and must match the provider declared for the app.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            outputFileUri = FileProvider.getUriForFile(
                    this,
                    getApplicationContext().getPackageName() + ".provider", file);
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, 1);
    }
    //Procesamiento de imagen para rotarla correctamente
    public static Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri selectedImage) throws IOException {
        // For content URIs, the MediaStore ORIENTATION column already holds degrees and is passed
        // straight to rotateImage; an empty cursor returns the bitmap unrotated. Other URIs are
        // read as file paths, and their EXIF tag is mapped to 90, 180 or 270 degrees, with no
        // rotation for any other value.
        if (selectedImage.getScheme().equals("content")) {
            String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
            Cursor c = context.getContentResolver().query(selectedImage, projection, null, null, null);
            if (c.moveToFirst()) {
                final int rotation = c.getInt(0);
                c.close();
                return rotateImage(img, rotation);
            }
            return img;
        } else {
            ExifInterface ei = new ExifInterface(selectedImage.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(img, 90);
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(img, 180);
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(img, 270);
                default:
                    return img;
            }
        }
    }
    private static Bitmap rotateImage(Bitmap img, int degree) {
        // Returns a new bitmap rotated by degree with filtering; the caller shows it in place of
        // the original.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        return rotatedImg;
    }
    //Validar Permisos
    private boolean validaPermisos() {

        // Returns true only when the camera can be opened now: always below Android M, where
        // permissions are granted at install, or when both CAMERA and WRITE_EXTERNAL_STORAGE are
        // granted. Otherwise it starts an explanation dialog or a permission request and returns
        // false, and the outcome arrives in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M){
            return true;
        }

        if((checkSelfPermission(CAMERA)== PackageManager.PERMISSION_GRANTED) &&
                (checkSelfPermission(WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED)){
            return true;
        }

        // If the user has already refused either permission once, an explanation is shown first,
        // and its button makes the same request.
        if((shouldShowRequestPermissionRationale(CAMERA)) ||
                (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE))){
            cargarDialogoRecomendacion();
        }else{
            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,CAMERA},100);
        }

        return false;
    }
    private void cargarDialogoRecomendacion() {

        // The Aceptar button requests both permissions with code 100, the code
        // onRequestPermissionsResult checks.
        AlertDialog.Builder dialogo= new AlertDialog.Builder(ActividadFotosClientes.this);
        dialogo.setTitle("Permisos Desactivados");
        dialogo.setMessage("Debe aceptar los permisos para el correcto funcionamiento de la App");

        dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,CAMERA},100);
            }
        });
        dialogo.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode==100){
            // Both results must be granted, in request order WRITE_EXTERNAL_STORAGE then CAMERA. A
            // denial, or a cancelled request that returns empty arrays, leads to the offer to open
            // the app settings; the camera opens only when both are granted.
            if(grantResults.length==2 && grantResults[0]==PackageManager.PERMISSION_GRANTED &&
                    grantResults[1]== PackageManager.PERMISSION_GRANTED){
                openBackCamera();
            }else{
                solicitarPermisosManual();
            }
        }
    }
    private void solicitarPermisosManual() {
        // Offers to open this app's details page in system settings, where the permissions can be
        // turned on by hand; nothing here reopens the camera afterwards.
        final CharSequence[] opciones={"si","no"};
        final AlertDialog.Builder alertOpciones= new AlertDialog.Builder(ActividadFotosClientes.this);
        alertOpciones.setTitle("¿Desea configurar los permisos de forma manual?");
        alertOpciones.setItems(opciones, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (opciones[i].equals("si")){
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package",getPackageName(),null);
                    intent.setData(uri);
                    startActivity(intent);
                }else{
                    Toast.makeText(getApplicationContext(),"Los permisos no fueron aceptados",Toast.LENGTH_SHORT).show();
                    dialogInterface.dismiss();
                }
            }
        });
        alertOpciones.show();
    }
    //Insertar Fotografia del Cliente
    public String  InsertarFoto(){
        // Runs on MyTaskInsertarFotos' worker thread. It shrinks imagenIV to the selected title's
        // resolution when one is set, encodes it as JPEG at quality 90 and then as Base64, and
        // calls the stored procedure with the photo ID or 0, the client ID, the title ID and the
        // image text. It returns exito or the exception message.
        String var="";
        Connection conexion = null;
        try{
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
            Bitmap imagenC=imagenIV;
            //Se verifica que si la resolucion no es Vacia se redimiensiona la imagen
            if (!Resolucion.equals("")){
                // Resolucion is read as width and height separated by an uppercase X; for example,
                // "800 X 600" gives 800 and 600 after trimming. Text without that separator makes
                // the index or parseInt fail, and the error message is returned with nothing sent.
                String[] TamanoImg=Resolucion.split("X");
                Bitmap b=redimensionarImagen(imagenC,Integer.parseInt(TamanoImg[0].trim()),Integer.parseInt(TamanoImg[1].trim()));
                imagenC=b;

            }
            //Proceso que toma el bitmap y lo convierte a una CADENA de base 64
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Base64.DEFAULT wraps the text with line breaks, which the decode in llenarFoto
            // accepts.
            imagenC.compress(Bitmap.CompressFormat.JPEG,90, baos);
            byteArray = baos.toByteArray();
            encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
            //Conexion, Sentencia SQL e insercion del Registro
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            conexion = DriverManager.getConnection(cn);
            PreparedStatement sentencia = conexion.prepareStatement("{ call MANT.Insertar_Actualizar_FotosClientes(?,?,?,?)}");
            //En caso de que no tenga ID se debe de mandar un 0 en caso que ya backa actualizar eviando el ID foto.
            if (!lblIdFoto.getText().toString().equals("")){
                // The label text is parsed as an int; it was set from a loaded ID_Foto.
                sentencia.setInt(1,Integer.parseInt(lblIdFoto.getText().toString()));
            }
            else {
                sentencia.setInt(1,0);
            }
            // IDCliente and IDTitulo come from the loaded lists' ID columns and are parsed as
            // ints; an empty IDTitulo makes parseInt throw, and its message is returned.
            sentencia.setInt(2,Integer.parseInt(IDCliente));//Id del CLiente
            sentencia.setInt(3,Integer.parseInt(IDTitulo));//Id del Titulo
            sentencia.setString(4,encodedImage);//Cadena en formato Bace 64 de la imagen
            sentencia.executeUpdate();//Ejecucion de la sentencia
            conexion.close();//Cierre de conexion
            var="exito";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        } catch (Exception e){
            e.printStackTrace();
            var=e.getMessage().toString();
        } finally {
            // Runs on every path, so the connection is handed to MODULO.cerrar both after the
            // close above and when opening failed and it is still null.
            MODULO.cerrar(conexion);
        }

        return var;
    }
    //Proceso de Eliminar Item
    public String EliminarFoto(String IDFotCliente){
        // Deletes one row by photo ID with a parameterized DELETE instead of a stored procedure,
        // and returns exito or the exception message. The client ID is not part of the condition.
        String var="";
        try{
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().build());
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            Connection conexion= DriverManager.getConnection(cn);
            PreparedStatement sentencia = conexion.prepareStatement(" DELETE FROM MANT.Fotos_Clientes WHERE ID_Foto = ?");
            sentencia.setInt(1,Integer.parseInt(IDFotCliente));
            sentencia.executeUpdate();
            conexion.close();
            var="exito";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        } catch (SQLException e) {
            e.printStackTrace();
            var= e.getMessage().toString();
        } catch (Exception e){
            e.printStackTrace();
            var=e.getMessage().toString();
        }
        return var;
    }
    //Metodo de redimesionamiento del bitmap
    public Bitmap  redimensionarImagen(Bitmap mBitmap, float newWidth, float newHeigth){
        //Redimensionamos
        int width = mBitmap.getWidth();
        // Scales each axis separately to exactly newWidth by newHeigth when either side is larger,
        // so the aspect ratio is not kept. For example, 4000 by 3000 into 800 by 600 uses 0.2 on
        // both axes, while 1000 by 500 into 800 by 600 uses 0.8 and 1.2. A bitmap within both
        // limits is returned unchanged and never enlarged.
        int height = mBitmap.getHeight();
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeigth / height;
        // CREAMOS UNA MATRIZ PARA EL PAQUETE
        Matrix matrix = new Matrix();
        // ESCALAMOS EL MAPA DE BITS
        if (width>newWidth || height > newHeigth){
            matrix.postScale(scaleWidth, scaleHeight);
        }
        else{
            return  mBitmap;
        }
        // CREAMOS EL NUEVO MAPA DE BITS ESCALADO CON LOS ANCHOS Y ALTOS DESEADOS
        return Bitmap.createBitmap(mBitmap, 0, 0, width, height, matrix, false);
    }
    //Subprocessos en 2 plano
    //Cargar Listas
    class MyTask2 extends AsyncTask<String, String, String> {
        /**
         * Loads the client and title lists behind a non-cancelable progress dialog. The result is
         * kept in var rather than returned, and onPostExecute reads var. On success it sets the
         * client suggestions, builds myAdapter over listaAyuda and gives the spinner its titles;
         * on failure it shows the message and finishes the activity when OK is pressed.
         */
        ProgressDialog pd;
        String var="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadFotosClientes.this);
            pd.setMessage("Cargando los datos desde el servidor");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            var=LlenarElementos();
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (var.toString().equals("exito")){
                //Cargar Combo de Cliente
                txtNombreCliente.setAdapter(new ArrayAdapter<ModeloComboBox>(ActividadFotosClientes.this, R.layout.support_simple_spinner_dropdown_item,listadoClientes));
                // Suggestions start after one typed character.
                txtNombreCliente.setThreshold(1);
                //Cargar Combo de Titulos
                myAdapter= new ArrayAdapter<String>(ActividadFotosClientes.this, R.layout.texto_grande_cbo,listaAyuda);
                // The spinner's adapter is over listadoTitulos, so its positions match myAdapter's
                // positions over listaAyuda.
                cboTitulos.setAdapter(new ArrayAdapter<ModeloComboBoxTitulos>(ActividadFotosClientes.this, R.layout.texto_grande_cbo,listadoTitulos));
            }
            else {
                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                Building.setTitle("Error!");
                Building.setIcon(R.drawable.close);
                Building.setMessage("Error al cargar los datos: "+var);
                Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                Building.show();
            }
        }
    }
    //Proceso para cargar la lista de las Fotos
    class MyTaskFotos extends AsyncTask<String, String, String> {
        /**
         * Loads the chosen client's photos, with strings[0] as the client ID. On success it builds
         * the strip over the new list and shows the strip and counter only when there is at least
         * one photo. On failure the activity finishes after OK.
         */
        ProgressDialog pd;
        String var="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadFotosClientes.this);
            pd.setMessage("Cargando las Fotos del Cliente...");
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            var=llenarFoto(strings[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (var.toString().equals("exito")){
                // Must come before the size check so that the strip shows the list llenarFoto has
                // just put in place.
                construirRecicler();
                if (ListaDatosImagen.size()>=1){
                    rcFotos.setVisibility(View.VISIBLE);
                    lblNumFotos.setVisibility(View.VISIBLE);
                }
                else {
                    rcFotos.setVisibility(View.GONE);
                    lblNumFotos.setVisibility(View.GONE);
                }
                // For example, 3 loaded photos give "3 de 10 Fotografías".
                lblNumFotos.setText(ListaDatosImagen.size() + " de 10 Fotografías");
            }
            else {
                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                Building.setTitle("Error!");
                Building.setIcon(R.drawable.close);
                Building.setMessage("Error al cargar las fotos: "+var);
                Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                Building.show();
            }
        }
    }
    //Proceso para Insertar una Foto
    class MyTaskInsertarFotos extends AsyncTask<String, String, String> {
        /**
         * Saves imagenIV, then reloads the client's photos on the same worker thread, with
         * strings[0] as the client ID. Only InsertarFoto's result decides success; the reload's
         * result is ignored.
         */
        ProgressDialog pd;
        String var="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadFotosClientes.this);
            // lblIdFoto is still set here and in onPostExecute, because it is cleared only in the
            // success dialog, so both choose between update and insert wording from it.
            if (!lblIdFoto.getText().toString().equals("")){
                pd.setMessage("Actualizando la Foto del Cliente...");
            }
            else {
                pd.setMessage("Insertando la Foto del Cliente...");
            }
            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            var=InsertarFoto();
            llenarFoto(strings[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (var.toString().equals("exito")){
                // ListaDatosImagen is already the reloaded list, but the strip keeps its old
                // adapter until the dialog's OK calls construirRecicler.
                if (ListaDatosImagen.size()>=1){
                    rcFotos.setVisibility(View.VISIBLE);
                }
                else {
                    rcFotos.setVisibility(View.GONE);
                }
                if (!lblIdFoto.getText().toString().equals("")){
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Exito");
                    Building.setIcon(R.drawable.save);
                    Building.setMessage("Foto Actualiazada Satisfactoriamente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                        // OK rebuilds the strip from the reloaded list and returns the editor to a
                        // blank new-photo state with the updated count.
                        public void onClick(DialogInterface dialog, int id) {
                            construirRecicler();
                            lblIdFoto.setText("");
                            cboTitulos.setSelection(0);
                            btnGuardarActualizar.setText("GUARDAR");
                            imgFoto.setImageDrawable(null);
                            lblNumFotos.setText(ListaDatosImagen.size() + " de 10 Fotografías");
                            lblNumFotos.setVisibility(View.VISIBLE);
                        }
                    });
                    Building.show();
                }
                else {
                    AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                    Building.setTitle("Exito");
                    Building.setIcon(R.drawable.save);
                    Building.setMessage("Foto Insertada Satisfactoriamente");
                    Building.setCancelable(false);
                    Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            construirRecicler();
                            lblIdFoto.setText("");
                            cboTitulos.setSelection(0);
                            btnGuardarActualizar.setText("GUARDAR");
                            imgFoto.setImageDrawable(null);
                            lblNumFotos.setText(ListaDatosImagen.size() + " de 10 Fotografías");
                            lblNumFotos.setVisibility(View.VISIBLE);
                        }
                    });
                    Building.show();
                }
            }
            else {
                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                Building.setTitle("Error!");
                Building.setIcon(R.drawable.close);
                Building.setMessage("Error al insertar la foto: "+var);
                Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Any save error closes the screen after OK.
                        finish();
                    }
                });
                Building.show();
            }
        }
    }
    //Proceso para Eliminar un Item
    class MyTaskEliminarFotos extends AsyncTask<String, String, String> {
        /**
         * Deletes the photo whose ID is strings[1], then reloads the photos of client strings[0];
         * success depends only on the delete.
         */
        ProgressDialog pd;
        String var="";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ActividadFotosClientes.this);

            pd.setMessage("Eliminando la Foto del Cliente...");

            pd.setTitle("Por favor espere");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            var=EliminarFoto(strings[1]);
            llenarFoto(strings[0]);
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pd.dismiss();
            if (var.toString().equals("exito")){
                // Visibility follows the reloaded count right away; deleting the last photo hides
                // the strip and counter before the dialog appears.
                if (ListaDatosImagen.size()>=1){
                    rcFotos.setVisibility(View.VISIBLE);
                    lblNumFotos.setVisibility(View.VISIBLE);
                }
                else {
                    rcFotos.setVisibility(View.GONE);
                    lblNumFotos.setVisibility(View.GONE);
                }
                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                Building.setTitle("Exito");
                Building.setIcon(R.drawable.save);
                Building.setMessage("Foto Eliminada Satisfactoriamente");
                Building.setCancelable(false);
                Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The strip is rebuilt from the reloaded list only when OK is pressed.
                        construirRecicler();
                        lblIdFoto.setText("");
                        cboTitulos.setSelection(0);
                        btnGuardarActualizar.setText("GUARDAR");
                        imgFoto.setImageDrawable(null);
                        lblNumFotos.setText(ListaDatosImagen.size() + " de 10 Fotografías");
                    }
                });
                Building.show();
            }
            else {
                AlertDialog.Builder Building= new AlertDialog.Builder(ActividadFotosClientes.this);
                Building.setTitle("Error!");
                Building.setIcon(R.drawable.close);
                Building.setMessage("Error al eliminar la foto: "+var);
                Building.setNegativeButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                Building.show();
            }
        }
    }
}
