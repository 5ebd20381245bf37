/*
 * Covers login and what follows it. LoginActivity sends the credentials and stores owner id,
 * e-mail and idMovil in default SharedPreferences and the vehicles in app. It then opens
 * TerminosActivity until flagTerminos is "1", and AnimationActivity after that. The file also
 * checks both ways into the terms screen, each menu button, and how a request ends when the server
 * is stopped or never answers.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.zalrivex.usuario.Actividades.*;
import com.zalrivex.usuario.Spia.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

public class SesionTest extends BaseTest {

    /**
     * Fills e-mail and password and presses Ingresar without waiting, so each test decides what to
     * wait for.
     */
    private LoginActivity ingresa(String clave) {
        LoginActivity login = abre(LoginActivity.class);
        escribe(login, R.id.edt_correo_usuario, "ana@correo.com");
        escribe(login, R.id.edt_pass_usuario, clave);
        pulsa(login, "Ingresar");
        return login;
    }

    @Test
    public void ingresoGuardaLaSesionYSigueSegunLosTerminos() {
        LoginActivity login = ingresa("clave123");
        espera(login::isFinishing);

        JsonObject solicitud = servidor.solicitudes.get(0);
        // funcion, tipoProyecto and origenSolicitud are fixed values sent along with the password.
        assertEquals("01", solicitud.get("funcion").getAsString());
        assertEquals("1", solicitud.get("tipoProyecto").getAsString());
        assertEquals("3", solicitud.get("origenSolicitud").getAsString());
        assertEquals("clave123", solicitud.getAsJsonObject("propietario").get("clave").getAsString());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("7", prefs.getString(Constants.customer_id, null));
        assertEquals("ana@correo.com", prefs.getString(Constants.customer_email, null));
        assertEquals("101", prefs.getString(Constants.idMovil, null));
        assertEquals("XYZ789", app.getListaMoviles().get(1).getMovPlaca());

        Intent terminos = siguiente();
        assertEquals(TerminosActivity.class.getName(), terminos.getComponent().getClassName());
        // The extra "animation" tells the terms screen where to go once accepted.
        assertEquals("animation", terminos.getStringExtra("pantalla"));

        // With the flag stored as "1", the same login skips the terms and opens AnimationActivity.
        prefs.edit().putString("flagTerminos", "1").commit();
        login = ingresa("clave123");
        espera(login::isFinishing);
        assertEquals(AnimationActivity.class.getName(), siguiente().getComponent().getClassName());
    }

    @Test
    public void claveErradaMuestraElErrorDelServidor() {
        LoginActivity login = ingresa("otra");
        espera(() -> mensajeDialogo() != null);
        assertEquals("Usuario o clave incorrectos.", mensajeDialogo());
        assertFalse(login.isFinishing());
        // Null means no next activity was started.
        assertNull(siguiente());
    }

    @Test
    public void campoVacioNoEnviaNada() {
        // An empty password stops at a local toast and sends no request.
        LoginActivity login = ingresa("");
        assertEquals("Ingrese su correo y su clave.", ShadowToast.getTextOfLatestToast());
        assertTrue(servidor.solicitudes.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aceptarTerminosDesdeAmbosLlamadores() {
        // With the "animation" extra, accepting stores the flag and opens AnimationActivity.
        // Without it the screen only finishes.
        Intent desdeIngreso = new Intent(app, TerminosActivity.class).putExtra("pantalla", "animation");
        TerminosActivity terminos = Robolectric.buildActivity(TerminosActivity.class, desdeIngreso).setup().get();
        pulsa(terminos, "Acepto");
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("flagTerminos", null));
        assertEquals(AnimationActivity.class.getName(), siguiente().getComponent().getClassName());
        assertTrue(terminos.isFinishing());

        terminos = abre(TerminosActivity.class);
        pulsa(terminos, "Acepto");
        assertTrue(terminos.isFinishing());
        assertNull(siguiente());
    }

    @Test
    public void cadaBotonDelInicioAbreSuPantalla() {
        // Only create runs here, so the animation is already attached before the screen resumes.
        AnimationActivity inicio = Robolectric.buildActivity(AnimationActivity.class).create().get();
        assertNotNull(inicio.findViewById(R.id.layoutAnimation).getAnimation());
        inicio = abre(AnimationActivity.class);
        Object[][] botones = {{"Funciones", FuncionesActivity.class}, {"Historico", HistoricoActivity.class},
                {"Recorrido", RecorridoActivity.class}, {"Notificaciones", NotificacionesActivity.class},
                {"Cambio Clave", CambioClaveActivity.class}, {"Registrar", RegistrarActivity.class},
                {"Grupos", Grupos2Activity.class}, {"Terminos", TerminosActivity.class}};
        for (Object[] boton : botones) {
            pulsa(inicio, (String) boton[0]);
            // Each press must start its own screen, and the next started intent is read after
            // every press.
            assertEquals(((Class<?>) boton[1]).getName(), siguiente().getComponent().getClassName());
        }
    }

    @Test
    public void sinServidorLaPantallaMuestraElError() throws Exception {
        // With the server stopped, the connection fails and the screen shows the error in a
        // dialog.
        servidor.detiene();
        ingresa("clave123");
        espera(() -> mensajeDialogo() != null);
        assertEquals("No se pudo conectar con el servidor.", mensajeDialogo());
    }

    @Test
    public void servidorMudoTerminaEnTimeout() throws Exception {
        servidor.detiene();
        // The socket is bound to the app's host and port with a backlog of 5 and never replies.
        // The request therefore ends in the timeout message, and try-with-resources closes the
        // socket afterwards.
        try (ServerSocket mudo = new ServerSocket(Constants.puerto, 5, InetAddress.getByName(Constants.servidor))) {
            FuncionesActivity funciones = abre(FuncionesActivity.class);
            pulsa(funciones, "Pánico");
            espera(() -> mensajeDialogo() != null);
            assertEquals("timeout intente de nuevo.", mensajeDialogo());
        }
    }
}
