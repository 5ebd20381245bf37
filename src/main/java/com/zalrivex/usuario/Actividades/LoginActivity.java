/*
 * Logs in by email and password, sending a function "01" request through a new ConexionTCP whose
 * reply comes back as a "ToActivity" broadcast. activityReceiver is registered in onCreate and
 * unregistered in onDestroy. It closes the progress dialog, then either shows the server's error
 * or routes on. By then ConexionTCP has already stored the session. Routing reads the flagTerminos
 * preference: "1" opens AnimationActivity directly, and any other value opens TerminosActivity
 * with pantalla set to "animation".
 */
package com.zalrivex.usuario.Actividades;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;

/**
 * Ingreso con correo y clave (funcion "01"). ConexionTCP guarda la sesion con la respuesta; luego
 * siguen los terminos, mientras no esten aceptados, o la pantalla principal.
 */
public class LoginActivity extends AppCompatActivity {

	private String TAG = "SpiaUsuario";
	private EditText edt_correo_usuario;
	private EditText edt_pass_usuario;
	private ProgressDialog progress_loading;
	/**
	 * Must equal the action ConexionTCP uses for every function except "09"; changing only one
	 * side means the login reply never reaches this screen.
	 */
	private final String ACTION_STRING_ACTIVITY = "ToActivity";
	private ConexionTCP sendData;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(activityReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(" Ingreso  ");

		IntentFilter filter = new IntentFilter(ACTION_STRING_ACTIVITY);
		// NOT_EXPORTED limits the receiver to broadcasts from this app, which is enough because
		// ConexionTCP targets its own package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(activityReceiver, filter);
		}

		edt_correo_usuario = (EditText) findViewById(R.id.edt_correo_usuario);
		edt_pass_usuario = (EditText) findViewById(R.id.edt_pass_usuario);
	}

	public void Ingresar(View v) {
		// Only the email is trimmed; the password goes out exactly as typed, spaces included.
		String correo = edt_correo_usuario.getText().toString().trim();
		String clave = edt_pass_usuario.getText().toString();

		if (correo.isEmpty() || clave.isEmpty()) {
			Toast.makeText(getApplicationContext(), "Ingrese su correo y su clave.", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is cancelable, and the receiver dismisses it on every reply, whether success,
		// error or timeout.
		progress_loading = ProgressDialog.show(this, "Espere un momento ...", "Esperando Respuesta ...", true, true);

		DatosServiciosDTOT datos = new DatosServiciosDTOT();
		datos.setFuncion("01");
		datos.setTipoProyecto("1");
		datos.setOrigenSolicitud("3");
		DatosPropietarioDTOT propietario = new DatosPropietarioDTOT();
		propietario.setCorreoElectronico(correo);
		propietario.setClave(clave);
		datos.setPropietario(propietario);

		// Each click builds a new connection and thread, so repeated clicks send repeated
		// requests.
		sendData = new ConexionTCP(getApplicationContext());
		sendData.sendData(new Gson().toJson(datos));
	}

	public void MuestraAlertMensaje(String Titulo, String Mensaje) {
		Log.i(TAG, " ================ SE MUESTRA MENSAJE EN ALERT : " + Mensaje);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
		alertDialog.setTitle(Titulo);
		// A null message arrives only when ConexionTCP sent no DATOS, which happens only on its
		// timeout path.
		alertDialog.setMessage(Mensaje == null ? "timeout intente de nuevo." : Mensaje);
		alertDialog.setPositiveButton("OK", null);
		alertDialog.create().show();
	}

	public void ProcessRecepcion(String Datos) {
		DatosServiciosDTOT datos = new Gson().fromJson(Datos, DatosServiciosDTOT.class);
		// Every request except "09" shares the "ToActivity" action, so replies to other functions
		// are ignored here.
		if (!"01".equalsIgnoreCase(datos.getFuncion())) {
			return;
		}
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Intent i = new Intent();
		// A missing flag reads as an empty string, so until the flag is "1" login always leads to
		// the terms screen.
		if (sharedPref.getString("flagTerminos", "").equals("1")) {
			i.setClass(getApplicationContext(), AnimationActivity.class);
		} else {
			i.setClass(getApplicationContext(), TerminosActivity.class);
			i.putExtra("pantalla", "animation");
		}
		startActivity(i);
		// Finishing removes the login screen from the back stack.
		finish();
	}

	private final BroadcastReceiver activityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String Funcion = intent.getStringExtra("CMD");
			String Datos = intent.getStringExtra("DATOS");
			try {
				// The catch covers a broadcast that arrives when no dialog has been created yet.
				progress_loading.dismiss();
			} catch (Exception e) {}

			// ConexionTCP always sets CMD, to either "error" or "Respuesta".
			if (Funcion.equalsIgnoreCase("error")) {
				MuestraAlertMensaje("Mensaje Servidor", Datos);
			} else {
				ProcessRecepcion(Datos);
			}
		}
	};
}
