/*
 * Lets the user change their account password. CambioClave validates the three password fields,
 * shows a cancellable progress dialog and calls SendFuncion with function code "15". SendFuncion
 * serializes a DatosServiciosDTOT with Gson and hands the JSON to a new ConexionTCP. Replies come
 * back through activityReceiver, which onCreate registers for the "ToActivity" action and
 * onDestroy unregisters. The receiver closes the progress dialog, then sends an "error" command to
 * an alert and anything else to ProcessRecepcion. ProcessRecepcion shows a success toast and
 * closes the screen when the reply carries function "15".
 */
package com.zalrivex.usuario.Actividades;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

public class CambioClaveActivity extends AppCompatActivity {
	
private Globales appState;
private Context context;
private EditText edt_pass_usuario;
private EditText edt_new_pass_usuario;
private EditText edt_new_pass_usuario2;

private String TAG ="SpiaUsuario";

private ProgressDialog progress_loading;
/**
 * Only broadcasts sent with this exact action reach activityReceiver; broadcasts with any other
 * action never arrive at this screen.
 */
private final String ACTION_STRING_ACTIVITY = "ToActivity";
private ConexionTCP sendData;
	/**
	 * Every exit, including the one after a successful change, reports RESULT_CANCELED with an
	 * empty Intent to the caller.
	 */
	@Override
	public void finish() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        super.finish();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver is not left registered after the
		// activity is gone.
		unregisterReceiver(activityReceiver);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambio_clave);
		setTitle(" Cambio Clave  ");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		context = getApplicationContext();
		appState = ((Globales)context);
		// activityReceiver is a field initializer, so it is already set when this runs. If
		// registration fails, the exception is swallowed and this screen never receives replies.
		if (activityReceiver != null) {
				try { 
		            registerReceiver(activityReceiver, new IntentFilter(ACTION_STRING_ACTIVITY));
		        } catch (Exception e) {
		    
		        }
		        
			}
		
		edt_pass_usuario 		= (EditText)findViewById(R.id.edt_pass_usuario);
		edt_new_pass_usuario 	= (EditText)findViewById(R.id.edt_new_pass_usuario);
		edt_new_pass_usuario2 	= (EditText)findViewById(R.id.edt_new_pass_usuario2);
		
	}
	
	 /**
	  * Builds the request from shared preferences (location and customer id) plus the text fields.
	  * Only function "15" attaches the owner block with the current and new password, so any other
	  * code sends just the common header fields.
	  */
	 private void SendFuncion(String funcion) {
			
			String json = null;
			DatosServiciosDTOT datos = new DatosServiciosDTOT();
			datos.setFuncion(funcion);
			datos.setTipoProyecto("1");
			datos.setOrigenSolicitud("3");
			// Missing preference keys fall back to empty strings rather than null, so Gson writes
			// "" for them instead of leaving them out.
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
			datos.setLatitud(sharedPref.getString(Constants.latitud, ""));
			datos.setLongitud(sharedPref.getString(Constants.longitud, ""));
			
			
			
			DatosPropietarioDTOT propietariodatos = new DatosPropietarioDTOT();
			propietariodatos.setIdPropietario(sharedPref.getString(Constants.customer_id, ""));
			
			DatosMovilDTOT movildatos = new DatosMovilDTOT();
			if(funcion.equals("15")){
				
				movildatos.setIdMovil(sharedPref.getString(Constants.idMovil, ""));
				propietariodatos.setIdPropietario(sharedPref.getString(Constants.customer_id, ""));
				propietariodatos.setClave(edt_pass_usuario.getText().toString());
				propietariodatos.setNuevaClave(edt_new_pass_usuario.getText().toString());
				datos.setPropietario(propietariodatos);
			}
			
			Gson gson = new Gson();
			json = gson.toJson(datos);
			sendData=new ConexionTCP(getApplicationContext());
			sendData.sendData(json);
			
		}
	 
	 /**
	  * Checks run in order: the two new-password fields must match exactly (case-sensitive), then
	  * the current password needs at least 3 characters. For example, new "abcd"/"abcd" with
	  * current "ab" passes the match but stops at the length check with a toast, and nothing is
	  * sent.
	  */
	 public void CambioClave(View v){
		 
		  String clave_nueva1= edt_new_pass_usuario.getText().toString();
		  String clave_nueva2= edt_new_pass_usuario2.getText().toString();
		  
		  if(clave_nueva1.equals(clave_nueva2)){
			  
			  String clave= edt_pass_usuario.getText().toString();
			  
			  if(clave.length() < 3){
				  Toast.makeText(getApplicationContext(), "Clave anterior incorrecta.", Toast.LENGTH_LONG).show();
			  }else{
				  // The dialog is indeterminate and cancelable. It stays until activityReceiver
				  // dismisses it or the user cancels it.
				  progress_loading = ProgressDialog.show(this,"Espere un momento ...", "Esperando Respuesta ...", true,true);
				  	SendFuncion("15");
			  }
		  }else{
			  Toast.makeText(getApplicationContext(), "Las claves no coinciden", Toast.LENGTH_LONG).show(); 
		  }
		  
	 }
	 
	 public void MuestraAlertMensaje(String Titulo, String Mensaje){
			
			Log.i(TAG," ================ SE MUESTRA MENSAJE EN ALERT : " + Mensaje);
		    try {
				
		    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(CambioClaveActivity.this);
					alertDialog.setTitle(Titulo);
					alertDialog.setMessage(Mensaje);
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
						}
				    
					});
					
					alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			         @Override
			         public void onClick(DialogInterface dialog, int which) {
			         
			         
			         }
			      });
				alertDialog.create().show();
				
		    }catch(Exception e){
		    	e.printStackTrace();
		    }
		}
	 
	 /**
	  * Only "Respuesta" commands are handled. Datos is parsed back into DatosServiciosDTOT, and a
	  * reply whose function is "15" counts as success. Parse failures or a missing function are
	  * caught and only printed, so the screen stays open.
	  */
	 public void ProcessRecepcion(String Funcion, String Datos){
			
			Log.i(TAG,"--------------------------- La Funcion: "+Funcion);
			Log.i(TAG,"--------------------------- Los Datos : "+Datos);
			
				if(Funcion.equalsIgnoreCase("Respuesta")){
					
					Gson gson = new Gson();
					
				 	try{
			 			DatosServiciosDTOT datos = gson.fromJson(Datos, DatosServiciosDTOT.class);
			 			Log.i(TAG,"--------------------------- Entra : "+datos.getFuncion());
			 			if( datos.getFuncion().equalsIgnoreCase("15")){
			 				
			 				Toast.makeText(getApplicationContext(), "Su clave ha sido modificada con éxito.", Toast.LENGTH_LONG).show(); 
			 				// Goes through the overridden finish, so the caller still gets
			 				// RESULT_CANCELED.
			 				finish();
				 		}
			 			
				 	}catch(Exception e){
				 		e.printStackTrace();
				 	}
				}
	}
	 
	/**
	 * Expects the string extras "CMD" and "DATOS". A broadcast without "CMD" would throw on the
	 * comparison below.
	 */
	private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
			String Funcion="",Datos="";
			Funcion = intent.getStringExtra("CMD");
			Datos = intent.getStringExtra("DATOS");
			
	    	try{
	    	// Wrapped because progress_loading is still null if a broadcast arrives before any
	    	// request was sent.
	    	progress_loading.dismiss();
	    	}catch(Exception e){}
	    	
	  		if(Funcion.equalsIgnoreCase("error")){
	  			MuestraAlertMensaje("Mensaje Servidor", Datos);
	  		}else{
		    	ProcessRecepcion(Funcion,Datos);
	  		}
	    }
	};
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    switch (keyCode) 
	    {
	        // Back closes the screen through finish and consumes the event; every other key falls
	        // through to the default handling.
	        case KeyEvent.KEYCODE_BACK:
	        	finish();
	            return true;
	        case KeyEvent.KEYCODE_HOME:
	        	Log.i(TAG,"Se Oprimio el Boton de Back");
	        	break;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        // The up arrow enabled in onCreate also just finishes, with the same RESULT_CANCELED
	        // result.
	        case android.R.id.home:
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
	    super.onResume();  // Always call the superclass method first
	    Log.i(TAG,"resumeeeen");
	}
	

}
