/*
 * Lets the user send vehicle function commands to a server and closes itself once the server
 * confirms one. Buttons send a function code directly or after a confirmation or value-choice
 * dialog, and Confirmar sends the option picked in a checkbox form whose spinners supply report
 * values. Every request is a DatosServiciosDTOT with funcion "10", serialized by Gson, written
 * through a new ConexionTCP, and carrying its function entry in the list kept by the Globales
 * application object. Each send opens a progress dialog that the broadcast receiver dismisses; a
 * "Respuesta" reply for "10" ends the screen, an "error" reply is shown in an alert.
 */
package com.zalrivex.usuario.Actividades;

import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DatosFuncionesDTO;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick on the activity serves all eight function buttons, which are told apart by view id.
 */
public class FuncionesActivity extends AppCompatActivity implements View.OnClickListener{
	
	/**
	 * Log tag shared by every Log.i call in this screen.
	 */
	private	  String	                TAG     = "SpiaUsuario";
	private   Context                   context ;
	/**
	 * The Application object, cast to Globales in onCreate. Every send path and spinner listener
	 * uses its function list, so it must be set before any of them runs.
	 */
	private   Globales					appState;
	private Button                  			
			btn_motor_on,
			btn_motor_off,
			btn_panico_on,
			btn_rep_tiempo,
			btn_rep_distancia,
			btn_rep_velocidad,
			btn_compuerta_on,
			btn_resetKilimetrake;


	private CheckBox
			chech1,
			chech2,
			chech3,
			chech4,
			chech5,
			chech6,
			chech7;
	private TextView
			stState1,
			stState2,
			stState3,
			stState4;

	private Switch
			swicth1,
			swicth2,
			swicth3,
			swicth4;
	private Spinner
			spinner_tiempo,
			spinner_distancia,
			spinner_velocidad;


	/**
	 * SendFuncion(String) copies these values into the next "10" request: codigoFuncion plus at
	 * most one non-empty report field. The *Final fields keep the last spinner choice so Confirmar
	 * can restore it after other paths have emptied the rep* fields.
	 */
	private String
			repTiempo,
			repDistancia,
			repVelocidad,
			codigoFuncion,
			repTiempoFinal,
			repDistanciaFinal,
			repVelocidadFinal;

	/**
	 * Each send replaces it, and the receiver dismisses whichever dialog was shown last.
	 */
	private ProgressDialog 			progress_loading;

	// CONEXION CON EL SERVIDOR
	private ConexionTCP  			sendData;

    /**
     * Builds and sends the request for the checkbox form from the current codigoFuncion and report
     * fields. Only Confirmar calls it, and always with "10".
     */
    private void SendFuncion(String funcion) {
        // Indeterminate and cancelable, so the user can dismiss it; that stops neither the request
        // nor the receiver.
        progress_loading = ProgressDialog.show(this,"Espere un momento ...", "Esperando Respuesta ...", true, true);

        DatosServiciosDTOT datos = new DatosServiciosDTOT();
        datos.setFuncion(funcion);
        datos.setTipoProyecto("1");
        datos.setOrigenSolicitud("3");

        // PREFERENCE
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // --- DATOS DEL PROPIETARIO ---
        DatosPropietarioDTOT propietario = new DatosPropietarioDTOT();


        // Only for "10" is the shared list reset and refilled with one entry built from the
        // fields, which drops any entries the spinner listeners appended while the user was
        // choosing values. For another code, neither the vehicle nor the function list is set
        // here.
        if (funcion.equals("10")){
            //---------LIMPIAMOS LA LISTA DE FUNCION-------
            appState.getFunciones().clear();

            DatosMovilDTOT vehiculo = new DatosMovilDTOT();
            // If no vehicle id is stored, an empty string is sent instead.
            vehiculo.setIdMovil(spref.getString(Constants.idMovil, ""));
            datos.setMovil(vehiculo);


            DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();
            //---------DATOS DE LA FUNCION------------
            funcionDTO.setLimiteVelocidad(repVelocidad);
            funcionDTO.setReporteDistancia(repDistancia);
            funcionDTO.setReporteTiempo(repTiempo);
            funcionDTO.setCodigoFuncion(codigoFuncion);
            //----------------------------------------
            appState.getFunciones().add(funcionDTO);

            datos.setFunciones(appState.getFunciones());
        }


        // The whole DTO becomes one JSON string, and that string is the only thing handed to the
        // connection.
        Gson gson = new Gson();
        String mensaje = gson.toJson(datos);
        // A fresh connection object is made for each request, built on the application context
        // rather than the activity.
        sendData = new ConexionTCP(getApplicationContext());
        sendData.sendData(mensaje);
    }

    /**
     * Broadcast action this screen listens for; a reply reaches onReceive only if it is sent with
     * this action.
     */
    private	final String 			ACTION_STRING_ACTIVITY = "ToActivity";

    // ----------------------------------------------------------------------------------------------
    // Recibe los mensajes enviados por broadcast a la actividad (CMD y DATOS).
    //-----------------------------------------------------------------------------------------------
    private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast is expected to carry a CMD extra, since CMD is compared below
            // without a null check. DATOS may be absent; for an error reply MuestraAlertMensaje
            // then shows its timeout text.
            String  CMD	    =	intent.getStringExtra("CMD");
            String  DATOS	=	intent.getStringExtra("DATOS");



            // The try absorbs the case where no progress dialog was ever shown and the field is
            // still null, so a reply always gets past this step.
            try{
                progress_loading.dismiss();
            }catch(Exception e){}

            // The comparison ignores case, so "ERROR" or "Error" also take the alert path; any
            // other command goes to ProcessRecepcion.
            if(CMD.equalsIgnoreCase("error")){
                MuestraAlertMensaje("Mensaje Servidor",DATOS);

            }else{
                ProcessRecepcion(CMD,DATOS);
            }
        }
    };

	/**
	 * Binds the checkbox form and gives its spinners the values of the report dialogs.
	 */
	public void ConfiguraParametros(){
		// Binds the seven option checkboxes and four switches that Confirmar reads.
		chech1 = (CheckBox)findViewById(R.id.chech1);
		chech2 = (CheckBox)findViewById(R.id.chech2);
		chech3 = (CheckBox)findViewById(R.id.chech3);
		chech4 = (CheckBox)findViewById(R.id.chech4);
		chech5 = (CheckBox)findViewById(R.id.chech5);
		chech6 = (CheckBox)findViewById(R.id.chech6);
		chech7 = (CheckBox)findViewById(R.id.chech7);

		swicth1 = (Switch)findViewById(R.id.swicth1);
		swicth2 = (Switch)findViewById(R.id.swicth2);
		swicth3 = (Switch)findViewById(R.id.swicth3);
		swicth4 = (Switch)findViewById(R.id.swicth4);

		spinner_tiempo = (Spinner)findViewById(R.id.spinner_tiempo);
		spinner_distancia = (Spinner)findViewById(R.id.spinner_distancia);
		spinner_velocidad = (Spinner)findViewById(R.id.spinner_velocidad);

		// Spinner entries are the same values the choice dialogs send. The speed spinner shows
		// "OFF" where the dialog shows "DESHABILITAR", and both send "OFF".
		spinner_tiempo.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"10", "30", "60"}));
		spinner_distancia.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"500", "1000", "2000"}));
		spinner_velocidad.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"OFF", "80", "100", "120"}));

		// Listeners are attached after the adapters; each selection updates the report fields and
		// the *Final value that Confirmar reads.
		spinner_tiempo.setOnItemSelectedListener(new TiempoItemSelectedListener());
		spinner_distancia.setOnItemSelectedListener(new DistanciaItemSelectedListener());
		spinner_velocidad.setOnItemSelectedListener(new VelocidadItemSelectedListener());
	}


	/**
	 * Wires the eight function buttons to this activity's onClick and colors the motor buttons
	 * from the vehicle state kept in appState, so appState must be set before this runs.
	 */
	public void  ConfiguracionLayout(){
		
		// -------------   BOTONES DE FUNCIONES  ---------------------------------------
		btn_motor_on = (Button)findViewById(R.id.btn_motor_on);
		btn_motor_off = (Button)findViewById(R.id.btn_motor_off);
		btn_panico_on = (Button)findViewById(R.id.btn_panico_on);
		btn_rep_tiempo = (Button)findViewById(R.id.btn_rep_tiempo);
		btn_rep_distancia = (Button)findViewById(R.id.btn_rep_distancia);
		btn_rep_velocidad = (Button)findViewById(R.id.btn_rep_velocidad);
		btn_compuerta_on = (Button)findViewById(R.id.btn_compuerta_on);
		btn_resetKilimetrake = (Button)findViewById(R.id.btn_resetKilimetrake);


        btn_motor_on.setOnClickListener(this);
        btn_motor_off.setOnClickListener(this);
        btn_panico_on.setOnClickListener(this);
        btn_rep_tiempo.setOnClickListener(this);
        btn_rep_distancia.setOnClickListener(this);
        btn_rep_velocidad.setOnClickListener(this);
        btn_compuerta_on.setOnClickListener(this);
        btn_resetKilimetrake.setOnClickListener(this);

		try{



			// When the stored state is "apagado" in any case, the off button is green and the on
			// button takes the accent color; any other value reverses them. A null state throws
			// here, and the catch leaves both colors as the layout set them.
			if(appState.getEstado_ApagadoVehiculo().equalsIgnoreCase("apagado")){
				btn_motor_on.setTextColor(this.getApplication().getResources().getColor(R.color.colorAccent));
				btn_motor_off.setTextColor(this.getApplication().getResources().getColor(R.color.colorVerde));
			}else{
				btn_motor_on.setTextColor(this.getApplication().getResources().getColor(R.color.colorVerde));
				btn_motor_off.setTextColor(this.getApplication().getResources().getColor(R.color.colorAccent));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


    // ---------------------------------------------------------------------------------------------------------
    // Procedimiento donde se solicita la confirmacion de apagado del vehículo.
    //-----------------------------------------------------------------------------------------------

    public void ConfirmacionApagado(String titulo, String	mensaje){

        // Asks before the motor-off command goes out; nothing is sent unless CONFIRMAR is pressed.
        Log.i(TAG, " ================ SE MUESTRA MENSAJE EN ALERT : "+mensaje);

        try{
            android.support.v7.app.AlertDialog.Builder alerta = new android.support.v7.app.AlertDialog.Builder(this);
            alerta.setTitle(titulo);
            alerta.setMessage(mensaje);
            alerta.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                }
            });

            // The motor-off request is built here, at confirmation time, with owner and vehicle
            // ids read from the default preferences.
            alerta.setPositiveButton("CONFIRMAR", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    DatosServiciosDTOT func  = new DatosServiciosDTOT();

                    // Same envelope as every other request: funcion "10", tipoProyecto "1",
                    // origenSolicitud "3".
                    func.setFuncion("10");
                    func.setTipoProyecto("1");
                    func.setOrigenSolicitud("3");

                    // ------------ PREFERENCES  ---------------------------------------------------
                    SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

                    // --- PROPIETARIO ---
                    DatosPropietarioDTOT propi = new DatosPropietarioDTOT();
                    // If no owner id is stored, it is sent as an empty string.
                    propi.setIdPropietario(spref.getString(Constants.customer_id, ""));
                    func.setPropietario(propi);


                    DatosMovilDTOT vehiculo = new DatosMovilDTOT();
                    vehiculo.setIdMovil(spref.getString(Constants.idMovil, ""));
                    func.setMovil(vehiculo);

                    // The entry carries only code "00", the same code Confirmar uses for option
                    // one when its switch is off.
                    DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();

                    //---------LIMPIAMOS LOS VALORES DE LA FUNCION--------
                    repTiempo 	= "";
                    repDistancia = "";
                    repVelocidad = "";

                    //---------DATOS DE LA FUNCION------------
                    funcionDTO.setCodigoFuncion("00");
                    //----------------------------------------
                    appState.getFunciones().add(funcionDTO);

                    // The list is not cleared here. onClick cleared it when the off button was
                    // tapped, so it holds whatever was added since that tap plus this entry.
                    func.setFunciones(appState.getFunciones());

                    EnvioTrama(func);



                }
            });
            // Cancel sends nothing and leaves the shared list as onClick left it.
            alerta.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //--------------------------- C E R R A M O S   L A   A L E R T A -----------------------------------------------
                }
            });
            android.support.v7.app.AlertDialog dialog = alerta.create();
            dialog.show();


        }catch(Exception e){
            e.printStackTrace();
        }

    }

	/**
	 * Sends the single option picked in the checkbox form. Only the first checked box in the order
	 * 1 to 7 counts, so checking boxes 3 and 5 sends only code "04" with the time value.
	 */
	public void Confirmar(View view){
		
		// With no box checked, a toast is shown and no request goes out.
		if(!chech1.isChecked() && !chech2.isChecked()
				&& !chech3.isChecked()
				&& !chech4.isChecked()
				&& !chech5.isChecked()
				&& !chech6.isChecked()
				&& !chech7.isChecked()){
			Toast.makeText(getApplicationContext(), "Debe selleccionar una opción.", Toast.LENGTH_LONG).show();
		}else {
			// Boxes with a switch choose between two codes: box 1 sends "01" when on and "00" when
			// off, box 2 "02" or "03", and box 7 "08" or "09".
			if(chech1.isChecked()){
				if(swicth1.isChecked() ){
					codigoFuncion = "01";
				}else{
					codigoFuncion = "00";
				}
				repTiempo 	= "";
				repDistancia = "";
				repVelocidad = "";
			}
			else if(chech2.isChecked()){

				if(swicth2.isChecked()){
					codigoFuncion = "02";
				}else{
					codigoFuncion = "03";
				}
				repTiempo 	= "";
				repDistancia = "";
				repVelocidad = "";
			}
			else if(chech3.isChecked()){
				codigoFuncion = "04";
				// Restores the last time chosen in its spinner, for example "30" if the user
				// picked 30 there, even if another path has since emptied repTiempo.
				repTiempo 	= repTiempoFinal;
				repDistancia = "";
				repVelocidad = "";
			}
			else if(chech4.isChecked()){
				codigoFuncion = "05";
				repTiempo 	= "";
				repDistancia = repDistanciaFinal;
				repVelocidad = "";
			}
			else if(chech5.isChecked()){
				codigoFuncion = "06";
				repTiempo 	= "";
				repDistancia = "";
				repVelocidad = repVelocidadFinal;
			}
			else if(chech6.isChecked()){
				// Box 6 has only an on code, "07". With its switch off, the method returns after
				// the toast and nothing is sent.
				if(swicth3.isChecked()) {
					codigoFuncion = "07";
				}else{
					Toast.makeText(getApplicationContext(), "Debe selleccionar una opción.", Toast.LENGTH_LONG).show();
					return;
				}
				repTiempo 	= "";
				repDistancia = "";
				repVelocidad = "";
			}
			else if(chech7.isChecked()){
				if(swicth4.isChecked()){
					codigoFuncion = "08";
				}else{
					codigoFuncion = "09";
				}
				repTiempo 	= "";
				repDistancia = "";
				repVelocidad = "";
			}
				// Every branch that set a code ends in the same "10" request, which reads
				// codigoFuncion and the three report fields set above.
				SendFuncion("10");

		}
	}
	
	/**
	 * Sends a request the caller has already built; the button and confirmation paths use it. It
	 * shows the same cancelable progress dialog as the other send methods.
	 */
	public void EnvioTrama(DatosServiciosDTOT funcion){

		progress_loading = ProgressDialog.show(this,"Espere un momento ...", "Esperando Respuesta ...", true, true);

        Gson gson = new Gson();
        String mensaje = gson.toJson(funcion);


        sendData = new ConexionTCP(getApplicationContext());
        sendData.sendData(mensaje);
	}
	
	// ---------------------------------------------------------------------------------------------------------
	// Muestra en una alerta el mensaje recibido.
	//-----------------------------------------------------------------------------------------------
	
	public void MuestraAlertMensaje(String titulo, String	mensaje){
		
    	Log.i(TAG, " ================ SE MUESTRA MENSAJE EN ALERT : "+mensaje);
    	
    	try{
            android.support.v7.app.AlertDialog.Builder alerta = new android.support.v7.app.AlertDialog.Builder(this);
            alerta.setTitle(titulo);
            
            // A null message, as when DATOS was missing, is shown as a timeout notice.
            if(mensaje == null){
	            alerta.setMessage("timeout intente de nuevo.");
            }else{
        	    alerta.setMessage(mensaje);
            }
            alerta.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
                public void onCancel(DialogInterface arg0) {
			    }
		    });
            // OK only closes the alert, and the screen stays open so the user can try again.
            alerta.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
            android.support.v7.app.AlertDialog dialog = alerta.create();
            dialog.show();


        }catch(Exception e){
        	e.printStackTrace();
        	}
		
	}
	//-----------------------------------------------------------------------------------------------
	//OpcionesDistancia: Seccion de opciones para reporte por distancia.
	//-----------------------------------------------------------------------------------------------

	public void OpcionesDistancia() {


        // Array of choices
        List<String> distancia = new ArrayList<String>();
        // These are the rows shown in the dialog; the click handler below maps each row index to
        // its own literal value.
        distancia.add("500");
        distancia.add("1000");
        distancia.add("2000");
        distancia.get(2);


        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.list);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Opciones reporte por distancia:");

        // Single-choice row layout, filled from the list so that dialog row i shows list entry i.
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice);

        for (int i = 0; i < 3; i++) {
            adapter.add(distancia.get(i));
        }

        builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });


        // which is the tapped row. For example, row 1 sends distance "1000" with code "05" through
        // SendFuncion(Tipo, Funcion, Valor), and the dialog closes on the tap.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        SendFuncion( "D","05", "500");
                        break;
                    case 1:
                        SendFuncion( "D","05", "1000");
                        break;
                    case 2:
                        SendFuncion( "D","05", "2000");
                        break;
                    default:
                }

            }
        });
        builder.show();
    }

    //-----------------------------------------------------------------------------------------------
    //OpcionesTiempo: Selecciona el tipo de opción del reporte por tiempo .
    //-----------------------------------------------------------------------------------------------
    public void OpcionesTiempo() {

        // Array of choices
        List<String> tiempo = new ArrayList<String>();
        // Same values, in the same order, as the time spinner in the checkbox form.
        tiempo.add("10");
        tiempo.add("30");
        tiempo.add("60");
        tiempo.get(2);


        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.list);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Opciones reporte por tiempo:");


        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice);

        for (int i = 0; i < 3; i++) {
            adapter.add(tiempo.get(i));
        }


		builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The rows map to 10, 30 and 60, all with code "04"; the first row sends
                // reporteTiempo "10".
                switch (which) {
                    case 0:
                        SendFuncion("T","04", "10");
                        break;
                    case 1:
                        SendFuncion( "T","04", "30");
                        break;
                    case 2:
                        SendFuncion( "T","04", "60");
                        break;
                    default:
                }

            }
        });
        builder.show();
    }

    //-----------------------------------------------------------------------------------------------
    //OpcionesVelocidad: Selecciona el tipo de opción del reporte por velocidad .
    //-----------------------------------------------------------------------------------------------
    public void OpcionesVelocidad() {


        // Array of choices
        List<String> velocidad = new ArrayList<String>();
        // The first row is labeled "DESHABILITAR", but its handler sends the value "OFF".
        velocidad.add("DESHABILITAR");
        velocidad.add("80");
        velocidad.add("100");
        velocidad.add("120");
        velocidad.get(3);


        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.list);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Opciones limite de velocidad:");


        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_singlechoice);

        for (int i = 0; i < 4; i++) {
            adapter.add(velocidad.get(i));
        }


		builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Four rows, all with code "06", sending "OFF", "80", "100" or "120" as the speed
                // limit.
                switch (which) {
                    case 0:
                        SendFuncion( "V","06", "OFF");
                        break;
                    case 1:
                        SendFuncion("V","06", "80");
                        break;
                    case 2:
                        SendFuncion("V", "06", "100");
                        break;
                    case 3:
                        SendFuncion("V", "06", "120");
                        break;
                    default:
                }

            }
        });
        builder.show();

    }
	
	//--------------------------------------------------------------------------------------------------------
	// Procesamiento de la informaciòn recibida por el servidor de posiciòn.
	//-----------------------------------------------------------------------------------------------
	
	public void ProcessRecepcion(String CMD, String DATOS){
		
		// Handles every non-error broadcast; only a "Respuesta" command whose decoded funcion is
		// "10" has an effect.
		Log.i(TAG, "--------------------------- La Funcion: "+CMD);
		Log.i(TAG, "--------------------------- Los Datos : "+DATOS);
		
		if(CMD.equalsIgnoreCase("Respuesta")) {
            Gson gson = new Gson();

            try {

                // DATOS is parsed as the same DTO type that was sent. Malformed or missing JSON,
                // or a null funcion, ends in the catch and leaves the screen open.
                DatosServiciosDTOT recepcion = gson.fromJson(DATOS, DatosServiciosDTOT.class);
                Log.i(TAG, "--------------------------- Entra : " + recepcion.getFuncion());
                // On success a toast is shown and the screen closes through the overridden finish,
                // which still reports RESULT_CANCELED.
                if (recepcion.getFuncion().equalsIgnoreCase("10")) {
                    Toast.makeText(getApplicationContext(),"Función enviada correctamente.",Toast.LENGTH_LONG).show();
                    this.finish();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	}
	
	//----------------------------------------------------------------------------
	// Enviamos el reporte por tiempo, por distancia o el limite de velocidad.
	//----------------------------------------------------------------------------

    public void SendFuncion( String Tipo, String Funcion, String Valor){

        // Sends one report setting chosen in a dialog. Tipo "T", "D" or "V" picks which field gets
        // Valor, and Funcion is stored as the code. The shared list is cleared first, so the
        // request carries just this entry.
        progress_loading = ProgressDialog.show(this,"Espere un momento ...", "Esperando Respuesta ...", true, true);

        //----------------------------------------------------------------
        // LIMPIAMOS LAS LISTAS DE FUNCIONES
        //----------------------------------------------------------------
        appState.getFunciones().clear();


        // funcion is fixed at "10", so the reply check in ProcessRecepcion applies to these
        // requests too.
        DatosServiciosDTOT datos = new DatosServiciosDTOT();
        datos.setFuncion("10");
        datos.setTipoProyecto("1");
        datos.setOrigenSolicitud("3");


        // PREFERENCE
        SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // --- DATOS DEL PROPIETARIO ---
        DatosPropietarioDTOT propietario = new DatosPropietarioDTOT();

        //----------LLENAMOS LOS DATOS DEL VEHICULO--------------------//
        DatosMovilDTOT vehiculo = new DatosMovilDTOT();
        vehiculo.setIdMovil(spref.getString(Constants.idMovil, ""));
        // This request carries the vehicle id but no owner id and no coordinates.
        datos.setMovil(vehiculo);

        DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();
        // Tipo is compared ignoring case. Any other letter leaves both the value and the code
        // unset here.
        if(Tipo.equalsIgnoreCase("T")){
            funcionDTO.setReporteTiempo(Valor);
            funcionDTO.setCodigoFuncion(Funcion);
        }else if(Tipo.equalsIgnoreCase("D")){
            funcionDTO.setReporteDistancia(Valor);
            funcionDTO.setCodigoFuncion(Funcion);
        }else if(Tipo.equalsIgnoreCase("V")){
                funcionDTO.setLimiteVelocidad(Valor);
                funcionDTO.setCodigoFuncion(Funcion);
        }



        appState.getFunciones().add(funcionDTO);

        datos.setFunciones(appState.getFunciones());


        Gson gson = new Gson();
        String mensaje = gson.toJson(datos);
        sendData = new ConexionTCP(getApplicationContext());
        sendData.sendData(mensaje);



    }

	/**
	 * Always returns RESULT_CANCELED with an empty intent, whether the screen closes after a
	 * confirmed reply, on Back or from the Up arrow. The caller cannot tell these cases apart by
	 * the result code.
	 */
	@Override
	public void finish(){
		// ----- ENVIAMOS EL RESULTADO -----
		Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);

		super.finish();
	}

	/**
	 * The receiver registered in onCreate is released here, also when the screen is destroyed
	 * without finish().
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(activityReceiver);
	}

	/**
	 * Builds the common request first, with owner id, vehicle id and the stored latitude and
	 * longitude, then fills it only for the buttons that send at once. The other buttons open
	 * dialogs that build their own request.
	 */
	@Override
	public void onClick(View v) {
	 	SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        DatosServiciosDTOT func  = new DatosServiciosDTOT();
        func.setFuncion("10");
        func.setTipoProyecto("1");
        func.setOrigenSolicitud("3");
        func.setLatitud(spref.getString(Constants.latitud, ""));
        func.setLongitud(spref.getString(Constants.longitud, ""));

        // --- PROPIETARIO ---
        DatosPropietarioDTOT propi = new DatosPropietarioDTOT();
        propi.setIdPropietario(spref.getString(Constants.customer_id, ""));
        func.setPropietario(propi);

        //----------LLENAMOS LOS DATOS DEL VEHICULO--------------------//
        DatosMovilDTOT vehiculo = new DatosMovilDTOT();
        vehiculo.setIdMovil(spref.getString(Constants.idMovil, ""));
        func.setMovil(vehiculo);

        DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();

        // Cleared on every tap, including taps that only open a dialog, so leftovers from spinner
        // selections never reach a button command.
        appState.getFunciones().clear();

        // Buttons that send at once, with their codes: btn_motor_on "01", btn_panico_on "02",
        // btn_resetKilimetrake "07", btn_compuerta_on "08". Each of them also clears the report
        // fields.
        switch (v.getId()){
            case R.id.btn_motor_on:

                //------------LIMPIAMOS LOS VALORES DE LA FUNCION------//
                codigoFuncion = "01";
                repTiempo 	= "";
                repDistancia = "";
                repVelocidad = "";
                funcionDTO.setCodigoFuncion(codigoFuncion);
                appState.getFunciones().add(funcionDTO);
                func.setFunciones(appState.getFunciones());
                EnvioTrama(func);

                break;

            // Motor off is the one command that needs confirmation; its request is built only when
            // CONFIRMAR is pressed.
            case R.id.btn_motor_off:
                ConfirmacionApagado("Confirmación Evento", "Confirma que desea apagar el vehículo?");
                break;

            case R.id.btn_panico_on:

                //------------LIMPIAMOS LOS VALORES DE LA FUNCION------//
                codigoFuncion = "02";
                repTiempo 	= "";
                repDistancia = "";
                repVelocidad = "";
                funcionDTO.setCodigoFuncion(codigoFuncion);
                appState.getFunciones().add(funcionDTO);
                func.setFunciones(appState.getFunciones());

                EnvioTrama(func);
                break;

            // These three only open choice dialogs; the request built above is not sent for them.
            case R.id.btn_rep_tiempo:
                OpcionesTiempo();
                break;

            case R.id.btn_rep_distancia:
                OpcionesDistancia();
                break;

            case R.id.btn_rep_velocidad:
                OpcionesVelocidad();
                break;



            case R.id.btn_resetKilimetrake:

                //------------LIMPIAMOS LOS VALORES DE LA FUNCION------//
                codigoFuncion = "07";
                repTiempo 	= "";
                repDistancia = "";
                repVelocidad = "";
                funcionDTO.setCodigoFuncion(codigoFuncion);
                appState.getFunciones().add(funcionDTO);
                func.setFunciones(appState.getFunciones());

                EnvioTrama(func);
                break;

            case R.id.btn_compuerta_on:

                //------------LIMPIAMOS LOS VALORES DE LA FUNCION------//
                codigoFuncion = "08";
                repTiempo 	= "";
                repDistancia = "";
                repVelocidad = "";
                funcionDTO.setCodigoFuncion(codigoFuncion);
                appState.getFunciones().add(funcionDTO);
                func.setFunciones(appState.getFunciones());

                EnvioTrama(func);
                break;
        }
	}


    //--------------------------------------------------------------------------------------------------------
	// Validamos el tipo de reporte por distancia que se manda al servidor.
	//---------------------------------------------------------------------------------------------------------
	
	public class DistanciaItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Runs on every distance pick, and usually once when the spinner first shows its initial
		 * item, so repDistanciaFinal starts as "500" without any user action.
		 */
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

			DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();
			
			//LLENAMOS LOS DATOS DE LA FUNCION
			funcionDTO.setCodigoFuncion("05");
			// Appends to the shared list without clearing it. Confirmar's send clears the list
			// first, so these entries do not reach the server by that path.
			funcionDTO.setReporteDistancia(parent.getItemAtPosition(pos).toString());

			//AGREGAMOS LA LISTA
			appState.getFunciones().add(funcionDTO);
			
			// Keeps the pending fields in step with the pick. Confirmar overwrites all of them
			// before sending, so only repDistanciaFinal matters there.
			codigoFuncion = "05";
			repTiempo 	= "";
			repDistancia = parent.getItemAtPosition(pos).toString();
			repVelocidad = "";
			repDistanciaFinal = parent.getItemAtPosition(pos).toString();
		}

		@Override
        public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	
	//--------------------------------------------------------------------------------------------------------
	// Validamos el tipo de reporte por velocidad que se manda al servidor .
	//---------------------------------------------------------------------------------------------------------
	
	public class VelocidadItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Speed picks work the same way with code "06"; "OFF" is passed through as a text value,
		 * just like the numbers.
		 */
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {

			DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();
			
			//LLENAMOS LOS DATOS DE LA FUNCION
			funcionDTO.setCodigoFuncion("06");
			funcionDTO.setLimiteVelocidad(parent.getItemAtPosition(pos).toString());
			
			//AGREGAMOS LA LISTA
			appState.getFunciones().add(funcionDTO);
			
			codigoFuncion = "06";
			repTiempo 	= "";
			repDistancia = "";
			repVelocidad = parent.getItemAtPosition(pos).toString();
			repVelocidadFinal = parent.getItemAtPosition(pos).toString();
		}

		@Override
        public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	//--------------------------------------------------------------------------------------------------------
	// Validamos el tipo de reporte de tiempo que se manda al servidor .
	//---------------------------------------------------------------------------------------------------------
	
	public class TiempoItemSelectedListener implements AdapterView.OnItemSelectedListener {
		/**
		 * Time picks use code "04"; repTiempoFinal is the value that box 3 in Confirmar sends.
		 */
		@Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
			DatosFuncionesDTO funcionDTO  = new DatosFuncionesDTO();
			
			//LLENAMOS LOS DATOS DE LA FUNCION
			funcionDTO.setCodigoFuncion("04");
			funcionDTO.setReporteTiempo(parent.getItemAtPosition(pos).toString());
			
			//AGREGAMOS LA LISTA
			appState.getFunciones().add(funcionDTO);
			

			codigoFuncion = "04";
			repTiempo 	= parent.getItemAtPosition(pos).toString();
			repDistancia = "";
			repVelocidad = "";
			repTiempoFinal = parent.getItemAtPosition(pos).toString();
		}

		@Override
        public void onNothingSelected(AdapterView<?> arg0) {
		}
	}


    /**
     * Order matters here: appState and the receiver are set up before the layout methods, which
     * read appState and attach listeners that write to it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funciones);
		this.setTitle(" Funciones  ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		context  =  this.getApplicationContext();
        // The cast works only if Globales is the application class declared for the app.
        appState = (Globales)getApplicationContext();

        //------------ REGISTRAMOS LA RECEPCION DE DATOS DESDE LA ACTIVIDAD--------------
        try{
            if (activityReceiver != null) {
                IntentFilter filter = new IntentFilter(ACTION_STRING_ACTIVITY);
                // From API 33 on, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from
                // this app; older versions use the two-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(activityReceiver, filter);
                }
            }
        }catch (Exception e) {}
		//-------------------------------------------------------------------------------

		ConfiguracionLayout();	
		// The spinners get their adapters here, after the buttons are wired, and their first
		// selection callbacks fill the *Final fields.
		ConfiguraParametros();
	}

	/**
	 * Only the Back key is consumed. Home is logged and, like every other key, passed on to the
	 * default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

	    switch (keyCode) {

            case KeyEvent.KEYCODE_HOME:
                Log.i(TAG, "Se Oprimio el Boton de Back");
                break;

	        // Back goes through finish. Returning true consumes the key.
	        case KeyEvent.KEYCODE_BACK:
	        	
	        	finish();
	            return true;
	    }
	    return super.onKeyDown(keyCode, event);
    }

    /**
     * The Up arrow enabled in onCreate arrives as android.R.id.home and closes the screen the same
     * way Back does; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //-------------------- ENVIAMOS EL RETURN -------------------
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only logs. Nothing is refreshed when the screen returns, so the button colors stay as
     * onCreate set them.
     */
    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG, "resumeeeen");
    }
}
