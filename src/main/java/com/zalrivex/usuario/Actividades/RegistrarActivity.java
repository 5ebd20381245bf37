/*
 * Runs the sign-up screen that creates a new user linked to one or more plates taken from the
 * mobiles list held in Globales. onCreate builds parallel arrays from that list for the plate
 * dialog and registers activityReceiver for "ToActivity" broadcasts. SelecionaPlacas fills
 * listamoviles from the checked boxes. Registrar validates the fields, wraps them with
 * listamoviles in a function "14" request, sends it as Gson JSON through ConexionTCP and shows a
 * progress dialog. The reply comes back only through activityReceiver, which closes the progress
 * dialog and either shows the server's message or closes the screen; onDestroy unregisters the
 * receiver.
 */
package com.zalrivex.usuario.Actividades;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DatosContactoDTO;
import com.zalrivex.usuario.Clases.DatosCrearPropietarioAppDTO;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.Clases.ModelGrupos;
import com.zalrivex.usuario.Extras.CustomAdapterCheck;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RegistrarActivity extends AppCompatActivity {

    private static String TAG = "SpiaUsuario";

    private EditText edt_telefono_usuario;
    private EditText edt_correo_usuario;
    private EditText edt_pass_usuario;
    private EditText edt_nombre_usuario;
    private EditText edt_apellido_usuario;
    private EditText edt_cedula_usuario;
    private Button btn_selectPlacas;

    private String resultado;
    private Context context;
    private Globales appState;
    private ConexionTCP sendData;
    private CustomAdapterCheck adapter;
    /**
     * Created by Registrar once validation passes. It is dismissed by activityReceiver when a
     * reply arrives, or at once when no plate is chosen, and stays null until the first request.
     */
    private ProgressDialog progress_loading;

    // creating arraylist objects of ModelGrupos.
    ArrayList<ModelGrupos> dataModels;

    //Usuarios para logica de manejo de la notificación de Servicios.
    private final String ACTION_STRING_ACTIVITY = "ToActivity";
    private final String ACTION_STRING_SERVICE = "ToService";

    /**
     * AlertDialogItems and Selectedtruefalse are sized in onCreate from
     * appState.getListaMoviles(), and index i in both refers to the same mobile. Selectedtruefalse
     * is handed to setMultiChoiceItems, so the dialog writes check states straight into it and
     * they carry over to the next time the dialog opens.
     */
    String[] AlertDialogItems;
    List<String> ItemsIntoList;
    boolean[] Selectedtruefalse;
    ListView listView;


    //Building Alert Dialog.
    AlertDialog.Builder alertdialogbuilder;

    /**
     * Holds the plates that are actually sent. It is rebuilt on each OK in the plate dialog, and
     * Registrar refuses to send while it is empty.
     */
    ArrayList<DatosMovilDTOT> listamoviles = new ArrayList<DatosMovilDTOT>();

    // Es el receptor que recibira los datos desde el servicio.
    //================================================================================================//

    private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // CMD picks the branch. "error" means DATOS is a plain message to show, and anything
            // else means DATOS is parsed as DatosServiciosDTOT JSON.
            String CMD=intent.getStringExtra("CMD");
            String DATOS=intent.getStringExtra("DATOS");

            // The try covers a broadcast that arrives before Registrar has ever created
            // progress_loading.
            try {
                progress_loading.dismiss();
            }catch (Exception e){}

            if (CMD.equalsIgnoreCase("error")){
                MuestraAlertMensaje("Mensaje Servidor", DATOS);
            }else{
                Gson gson = new Gson();
                try{
                   // A parse failure or a reply without a function falls into the empty catch
                   // below. The progress dialog is already gone, so the user simply stays on the
                   // form.
                   DatosServiciosDTOT dto = gson.fromJson(DATOS, DatosServiciosDTOT.class);

                    if (CMD.equalsIgnoreCase("Respuesta")){//Respuesta esperada
                        // Only a reply for function "14", the one Registrar sends, counts as
                        // success, and any other reply is ignored.
                        if (dto.getFuncion().equalsIgnoreCase("14")){

                            Toast.makeText(getApplicationContext(), "Usuario creado correctamente...", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                }catch (Exception e){

                }
            }
        }
    };

    /**
     * Shows a support AlertDialog with the given title and message whose OK button only closes it.
     * Any exception while building or showing it is printed rather than thrown.
     */
    public void MuestraAlertMensaje(String titulo, String mensaje){
        Log.i(TAG," ================ SE MUESTRA MENSAJE EN ALERT : "+mensaje);

        try {
            // creamos el objeto del diálogo
            android.support.v7.app.AlertDialog.Builder builder = new
                    android.support.v7.app.AlertDialog.Builder(this);

            // configuramos el diálogo con un genérico,
            // en propiedades podemos ponerlo con el de error
            builder.setTitle(titulo);
            builder.setMessage(mensaje);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            //Creamos el promp
            android.support.v7.app.AlertDialog dialog = builder.create();
            //sacamos el Alerdialog
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The Up button, the success reply and send failures all exit through here. The caller gets
     * RESULT_CANCELED with an empty intent.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        super.finish();

    }


    //================================================================================================//
    //  Valida los datos ingresados y envia al servidor la solicitud de creacion del usuario
    //================================================================================================//
    public void Registrar(View view) {

        // The else-if chain reports only the first field that fails, so each tap gives one toast.
        // The minimum lengths are phone 10, email 7, name 4, surname 3 and ID 5. For example, a
        // 9-digit phone fails first and no other field is checked.
        boolean flag = true;
        // Supplies customer_id, latitud and longitud for the request envelope, each defaulting to
        // "" when unset.
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (edt_telefono_usuario.getText().toString().length()<10){
            Toast.makeText(getApplicationContext(), "Ingrese su numero de telefono", Toast.LENGTH_LONG).show();
            flag=false;
        }else if (edt_correo_usuario.getText().toString().length()<7){
            Toast.makeText(getApplicationContext(), "Ingrese su Correo", Toast.LENGTH_LONG).show();
            flag=false;
        }else if (edt_nombre_usuario.getText().toString().length()<4){
            Toast.makeText(getApplicationContext(), "Ingrese el nombre", Toast.LENGTH_LONG).show();
            flag=false;
        }else if (edt_apellido_usuario.getText().toString().length()<3){
            Toast.makeText(getApplicationContext(), "Ingrese el apellido", Toast.LENGTH_LONG).show();
            flag=false;
        }else if (edt_cedula_usuario.getText().toString().length()<5){
            Toast.makeText(getApplicationContext(), "Ingrese la cedula", Toast.LENGTH_LONG).show();
            flag=false;
        }

        if (flag){
            // Indeterminate and cancelable (the last two true arguments), so the user can dismiss
            // the wait with Back. It is shown before the plate check, so the empty branch below
            // has to close it again.
            progress_loading = ProgressDialog.show(this, "Espere un momento ...", "Esperando Respuesta ...", true, true);

            if (listamoviles.size() > 0) {

                Log.i(TAG, "--------Se envia posicion   " + listamoviles.size());
                try {
                    // This is the envelope: project type "1" and function "14". The receiver
                    // matches "14" on the reply. The propietario set on it carries the signed-in
                    // customer's id, while c below describes the new user.
                    DatosServiciosDTOT dto = new DatosServiciosDTOT();
                    dto.setTipoProyecto("1");
                    dto.setFuncion("14");

                    DatosPropietarioDTOT propietario  = new DatosPropietarioDTOT();
                    propietario.setIdPropietario(mSharedPreferences.getString(Constants.customer_id, ""));
                    dto.setLatitud(mSharedPreferences.getString(Constants.latitud, ""));
                    dto.setLongitud(mSharedPreferences.getString(Constants.longitud, ""));

                    dto.setPropietario(propietario);

                    DatosCrearPropietarioAppDTO m = new  DatosCrearPropietarioAppDTO();

                    DatosPropietarioDTOT c = new DatosPropietarioDTOT();
                    c.setProDocumento(edt_cedula_usuario.getText().toString());
                    c.setProNombre(edt_nombre_usuario.getText().toString());
                    c.setProApellido(edt_apellido_usuario.getText().toString());

                    ArrayList<DatosContactoDTO> formascontacto = new ArrayList<>();

                    DatosContactoDTO dtoTelefono = new DatosContactoDTO();
                    // Contact type "1" is paired with the phone text and type "3" with the email
                    // text. Both entries go into the new user's contact list in that order.
                    dtoTelefono.setIdTipoContacto("1");
                    dtoTelefono.setDatos(edt_telefono_usuario.getText().toString());

                    DatosContactoDTO dtoCorreo = new DatosContactoDTO();
                    dtoCorreo.setIdTipoContacto("3");
                    dtoCorreo.setDatos(edt_correo_usuario.getText().toString());

                    formascontacto.add(dtoTelefono);
                    formascontacto.add(dtoCorreo);

                    c.setFormaContacto(formascontacto);

                    m.setPropietario(c);

                    ArrayList<DatosMovilDTOT> lista = new ArrayList<DatosMovilDTOT>();


                    DatosMovilDTOT r1 = new DatosMovilDTOT();
                    r1.setIdMovil("555555");

                    DatosMovilDTOT r2 = new DatosMovilDTOT();
                    r2.setIdMovil("10");

                    lista.add(r1);
                    lista.add(r2);

                    // Only the plates picked in the dialog are attached to the new user.
                    m.setAsociaMoviles(listamoviles);
                    dto.setCrearPropietario(m);

                    Gson gson = new Gson();
                    String gsonString = gson.toJson(dto);

                    // A new ConexionTCP is made for each send. No reply is read here, so
                    // progress_loading stays up until activityReceiver dismisses it or the user
                    // cancels it.
                    sendData = new ConexionTCP(getApplicationContext());
                    sendData.sendData(gsonString);
                } catch (Exception e) {
                    // Any exception while building or sending shows a retry toast and closes the
                    // screen.
                    Toast.makeText(getApplicationContext(), "Por favor intente de nuevo", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Seleccione minimo una placa.", Toast.LENGTH_LONG).show();
                progress_loading.dismiss();
            }
        }
    }

    //================================================================================================//
    //  Muestra el dialogo para seleccionar las placas que se asociaran al usuario
    //================================================================================================//
    public void SelecionaPlacas(View view) {
        try{   //MULTI ITEMS CHECKBOX.
             alertdialogbuilder = new AlertDialog.Builder(this);

            // Intialize ItemsIntoList with Array list.
            ItemsIntoList = Arrays.asList(AlertDialogItems);

            // The listener does nothing because the dialog itself records each toggle in
            // Selectedtruefalse.
            alertdialogbuilder.setMultiChoiceItems(AlertDialogItems, Selectedtruefalse, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });

            // With cancel disabled, only OK or Cancel closes the dialog. Cancel keeps any toggles
            // already written to Selectedtruefalse but leaves listamoviles as it was.
            alertdialogbuilder.setCancelable(false);
            alertdialogbuilder.setTitle("Seleccione Placas");
            alertdialogbuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Clearing first means unchecked plates drop out. For example, with three
                    // mobiles and checks [true, false, true], entries 0 and 2 are added and the
                    // button reads "Placas Seleccionadas = 2".
                    listamoviles.clear();

                    for (int i = 0; i < Selectedtruefalse.length; i++)
                    {
                        if (Selectedtruefalse[i] )
                        {
                            resultado = resultado + ItemsIntoList.get(i) + "\n";
                        }
                    }

                    for (int i = 0; i < Selectedtruefalse.length; i++) {
                        if (Selectedtruefalse[i]) {
                            Log.i(TAG,"-----------Selecciono:  "+ItemsIntoList.get(i) );
                            // This relies on appState.getListaMoviles() keeping the order and size
                            // it had when onCreate built the arrays.
                            listamoviles.add(appState.getListaMoviles().get(i));
                        }
                    }

                    btn_selectPlacas.setText("Placas Seleccionadas = "+listamoviles.size());
                }
            });
            alertdialogbuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertdialogbuilder.create();
            alertDialog.show();


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar);

        setTitle("Registrar Usuario  ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        // The application object must be a Globales, or this cast throws and the screen never
        // opens.
        appState = (Globales)context;

        if (activityReceiver != null) {
            try {
                // Registered here and unregistered in onDestroy, so replies reach the form for as
                // long as it exists.
                registerReceiver(activityReceiver,new IntentFilter(ACTION_STRING_ACTIVITY));

            }catch (Exception e){
            }
        }

        edt_telefono_usuario =  (EditText) findViewById(R.id.edt_telefono_usuario);
        edt_correo_usuario =  (EditText) findViewById(R.id.edt_correo_usuario);
        edt_pass_usuario =  (EditText) findViewById(R.id.edt_pass_usuario);
        edt_nombre_usuario =  (EditText) findViewById(R.id.edt_nombre_usuario);
        edt_apellido_usuario =  (EditText) findViewById(R.id.edt_apellido_usuario);
        edt_cedula_usuario =  (EditText) findViewById(R.id.edt_cedula_usuario);
        btn_selectPlacas = (Button) findViewById(R.id.btn_selectPlacas);
        listView = (ListView) findViewById(R.id.listcheck);

        // One unchecked ModelGrupos per mobile, labeled with its plate, feeds the in-page check
        // list.
        dataModels = new ArrayList<>();
        dataModels.clear();
        for (DatosMovilDTOT dato:appState.getListaMoviles() ) {
            dataModels.add(new ModelGrupos(dato.getMovPlaca(), false));
        }

        // An empty mobiles list gives zero-length arrays. The dialog then shows no items, OK
        // leaves 0 plates, and Registrar refuses to send.
        AlertDialogItems = new String[appState.getListaMoviles().size()];
        Selectedtruefalse = new boolean[appState.getListaMoviles().size()];

        for (int i=0;i<appState.getListaMoviles().size();i++){
            AlertDialogItems[i] = appState.getListaMoviles().get(i).getMovPlaca();
            Selectedtruefalse[i] = false;

        }

        Log.i(TAG,"-------------tamaño: "+appState.getListaMoviles().size());

        adapter= new CustomAdapterCheck(dataModels,getApplicationContext());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // XOR with true flips the row's checked flag. This list's state is separate from
                // Selectedtruefalse and listamoviles.
                dataModels.get(i).checked^=true;
                adapter.notifyDataSetChanged();
            }
        });

        // From API 11 the name field gets plain text input and selectable text. Older versions get
        // TYPE_NULL raw input and stay focusable.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            edt_nombre_usuario.setRawInputType(InputType.TYPE_CLASS_TEXT);
            edt_nombre_usuario.setTextIsSelectable(true);
        }else {
            edt_nombre_usuario.setRawInputType(InputType.TYPE_NULL);
            edt_nombre_usuario.setFocusable(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        // Matches the registration in onCreate, so no broadcast is delivered to a destroyed
        // screen.
        unregisterReceiver(activityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) { case android.R.id.home: this.finish();
            return true; default: return super.onOptionsItemSelected(item); }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"resumeeeen");
    }

}
