/*
 * Performs one request/response exchange per call. sendData starts a thread, and Envia opens a
 * socket to Constants.servidor on Constants.puerto, writes the JSON as one line and reads one line
 * back. The outcome becomes a CMD plus an optional DATOS. A Handler then runs on the main thread:
 * Guarda first stores a successful reply's data in preferences and Globales, and only afterwards
 * is the broadcast sent. Instances share nothing except Globales and the preferences.
 */
package com.zalrivex.usuario.Servicios;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalrivex.usuario.Clases.DatosNotificacionesDTO;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Envia una trama JSON al servidor por TCP (una linea de ida, una de vuelta) en su propio hilo, y
 * devuelve la respuesta a las pantallas por broadcast: accion "ToHistorico" para la funcion "09",
 * "ToActivity" para las demas, con CMD ("Respuesta" o "error") y DATOS.
 */
public class ConexionTCP {

    private static String TAG = "SpiaUsuario";
    /**
     * Milliseconds, used as both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 8000;

    private Context context;

    public ConexionTCP(Context context) {
        // The application context lets the object outlive the calling screen and lets Guarda cast
        // it to Globales.
        this.context = context.getApplicationContext();
    }

    public void sendData(final String json) {
        // Each call gets its own thread, and nothing orders concurrent requests, so their replies
        // may broadcast in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Envia(json);
            }
        }).start();
    }

    private void Envia(String json) {
        Gson gson = new Gson();
        // The request is parsed only to read funcion, which later decides the broadcast action.
        String funcion = gson.fromJson(json, DatosServiciosDTOT.class).getFuncion();
        // The defaults describe a failure. Only the success branch sets cmd to "Respuesta", and
        // datos stays null only when the read times out.
        String cmd = "error", datos = null;
        DatosServiciosDTOT respuesta = null;

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(Constants.servidor, Constants.puerto), TIMEOUT);
            socket.setSoTimeout(TIMEOUT);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // Gson's default output has no line breaks, so the trailing newline marks the end of
            // exactly one request.
            out.write(json + "\n");
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            // Only the first line is read, and anything after it is dropped when the socket
            // closes; null means the stream ended before any line arrived.
            String linea = in.readLine();
            Log.i(TAG, "----Se recibe:    " + linea);
            if (linea == null) {
                datos = "El servidor cerró la conexión.";
            } else {
                // Gson returns null for an empty line, which the next check turns into an error
                // message.
                respuesta = gson.fromJson(linea, DatosServiciosDTOT.class);
                if (respuesta == null) {
                    datos = "Respuesta vacía del servidor.";
                } else if (respuesta.getError() != null) {
                    datos = respuesta.getError();
                } else {
                    cmd = "Respuesta";
                    // The raw line is broadcast, not the parsed object, so receivers parse it
                    // again.
                    datos = linea;
                }
            }
        } catch (SocketTimeoutException e) {
            // Sin DATOS: las pantallas muestran "timeout intente de nuevo."
            Log.i(TAG, "Timeout con el servidor");
        } catch (IOException e) {
            // Reached by refused or failed connections and by write or read errors; timeouts stop
            // at the catch above because it is listed first.
            datos = "No se pudo conectar con el servidor.";
        } catch (JsonParseException e) {
            // Gson's syntax errors extend JsonParseException, so a reply line that is not valid
            // JSON ends here.
            datos = "Respuesta inválida del servidor.";
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        // Only a successful reply reaches Guarda; error replies never change stored state.
        final DatosServiciosDTOT guardar = "Respuesta".equals(cmd) ? respuesta : null;
        // "09" replies go to the "ToHistorico" action and all others, login included, go to
        // "ToActivity".
        final Intent intent = new Intent("09".equals(funcion) ? "ToHistorico" : "ToActivity");
        // Limiting the broadcast to this package keeps it inside the app, where LoginActivity's
        // non-exported receiver can still get it.
        intent.setPackage(context.getPackageName());
        intent.putExtra("CMD", cmd);
        if (datos != null) {
            intent.putExtra("DATOS", datos);
        }
        // Lo que trae la respuesta se guarda en el hilo principal, antes de avisar a la pantalla.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (guardar != null) {
                    Guarda(guardar);
                }
                context.sendBroadcast(intent);
            }
        });
    }

    /**
     * Guarda en las preferencias y en Globales lo que las pantallas leen despues de cada respuesta.
     */
    private void Guarda(DatosServiciosDTOT respuesta) {
        // The cast requires the application object to be a Globales; any other Application class
        // throws ClassCastException here.
        Globales appState = (Globales) context;
        String funcion = respuesta.getFuncion() == null ? "" : respuesta.getFuncion();

        if (funcion.equals("01")) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // propietario is dereferenced without a check, so a successful "01" reply must include
            // it.
            editor.putString(Constants.customer_id, respuesta.getPropietario().getIdPropietario());
            editor.putString(Constants.customer_email, respuesta.getPropietario().getCorreoElectronico());
            // The list is cleared before refilling so a new login drops the previous vehicles. If
            // the reply lists none, the idMovil preference keeps its earlier value.
            appState.getListaMoviles().clear();
            if (respuesta.getListaMoviles() != null && respuesta.getListaMoviles().size() > 0) {
                appState.getListaMoviles().addAll(respuesta.getListaMoviles());
                editor.putString(Constants.idMovil, respuesta.getListaMoviles().get(0).getIdMovil());
            }
            // commit writes synchronously, so the values are stored before the broadcast that
            // follows on the same thread.
            editor.commit();
        } else if (funcion.equals("09")) {
            // Both lists receive the same DatosTrackingDTO instances, so changing an entry through
            // one shows in the other. A reply without listaTracking leaves both empty.
            appState.getListaHistorico().clear();
            appState.getListaTracking().clear();
            if (respuesta.getListaTracking() != null) {
                appState.getListaHistorico().addAll(respuesta.getListaTracking());
                appState.getListaTracking().addAll(respuesta.getListaTracking());
            }
        } else if (funcion.equals("10") && respuesta.getFunciones() != null && respuesta.getFunciones().size() > 0) {
            // Only the first entry counts. Any code other than "00" or "01" leaves the previous
            // state unchanged.
            String codigo = respuesta.getFunciones().get(0).getCodigoFuncion();
            if ("00".equals(codigo)) {
                appState.setEstado_ApagadoVehiculo("apagado");
            } else if ("01".equals(codigo)) {
                appState.setEstado_ApagadoVehiculo("encendido");
            }
        } else if (funcion.equals("13") && respuesta.getListaNotificaciones() != null) {
            // Entries with codes other than "0" and "2" are skipped. If a code repeats, the last
            // entry wins.
            for (DatosNotificacionesDTO noti : respuesta.getListaNotificaciones()) {
                if (noti == null) {
                    continue;
                }
                // The comparison ignores case, so "on" becomes "ON", while null or any other text
                // becomes "OFF".
                String correo = "ON".equalsIgnoreCase(noti.getCorreo()) ? "ON" : "OFF";
                String sms = "ON".equalsIgnoreCase(noti.getSms()) ? "ON" : "OFF";
                if ("0".equals(noti.getCodigoFuncion())) {
                    appState.setSt_correo(correo);
                    appState.setSt_sms(sms);
                    appState.setSwitchCorreo(correo.equals("ON"));
                    appState.setSwitchSms(sms.equals("ON"));
                } else if ("2".equals(noti.getCodigoFuncion())) {
                    appState.setSt_correo2(correo);
                    appState.setSt_sms2(sms);
                    appState.setBateriaCorreo(correo.equals("ON"));
                    appState.setBateriaSms(sms.equals("ON"));
                }
            }
        }
    }
}
