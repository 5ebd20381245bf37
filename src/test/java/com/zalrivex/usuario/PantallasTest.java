/*
 * Covers the notifications, registration, password-change and calendar screens. Each test fills
 * widgets by id or presses them by label, then checks the request the test server recorded and the
 * toast or dialog shown. Notifications remember their switches between openings. Registration and
 * password change validate locally before anything is sent, and a server rejection keeps the
 * screen open with the reply text.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrivex.usuario.Actividades.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PantallasTest extends BaseTest {

    @Before
    public void sesion() {
        iniciaSesion();
    }

    private static void marca(NotificacionesActivity notificaciones, int id) {
        ((Switch) notificaciones.findViewById(id)).setChecked(true);
    }

    private static boolean marcado(NotificacionesActivity notificaciones, int id) {
        return ((Switch) notificaciones.findViewById(id)).isChecked();
    }

    @Test
    public void notificacionesSeEnvianYSeRecuerdan() {
        NotificacionesActivity notificaciones = abre(NotificacionesActivity.class);
        // Main switches enable each alert, and the Button/Button1 switches beside them pick e-mail
        // and SMS. switchButton becomes correo of entry 0 and switch3Button1 becomes sms of entry
        // 2.
        marca(notificaciones, R.id.mySwitch);
        marca(notificaciones, R.id.switchButton);
        marca(notificaciones, R.id.mySwitch3);
        marca(notificaciones, R.id.switch3Button1);
        // Gate alert turned on with its e-mail, then off again: nothing of it stays on.
        marca(notificaciones, R.id.mySwitch4);
        marca(notificaciones, R.id.switch4Button);
        ((Switch) notificaciones.findViewById(R.id.mySwitch4)).setChecked(false);
        ((Spinner) notificaciones.findViewById(R.id.spinner_sin_notificaciones)).setSelection(2);
        // Idling delivers the spinner selection, so position 2 becomes motivo "Opcion3" of entry
        // 4.
        shadowOf(Looper.getMainLooper()).idle();
        pulsa(notificaciones, "Confirmar");
        espera(notificaciones::isFinishing);
        assertEquals("Notificación enviada correctamente.", ShadowToast.getTextOfLatestToast());

        JsonObject solicitud = servidor.solicitudes.get(0);
        assertEquals("13", solicitud.get("funcion").getAsString());
        JsonArray lista = solicitud.getAsJsonArray("listaNotificaciones");
        // Five entries go out. Entry 3 carries codigoFuncion "3", and its correo is OFF because
        // mySwitch4 was turned off again.
        assertEquals(5, lista.size());
        assertEquals("ON", lista.get(0).getAsJsonObject().get("correo").getAsString());
        assertEquals("OFF", lista.get(0).getAsJsonObject().get("sms").getAsString());
        assertEquals("ON", lista.get(2).getAsJsonObject().get("sms").getAsString());
        assertEquals("3", lista.get(3).getAsJsonObject().get("codigoFuncion").getAsString());
        assertEquals("OFF", lista.get(3).getAsJsonObject().get("correo").getAsString());
        assertEquals("Opcion3", lista.get(4).getAsJsonObject().get("motivo").getAsString());

        // A new screen restores the switches that were sent, including the unticked ones.
        notificaciones = abre(NotificacionesActivity.class);
        assertTrue(marcado(notificaciones, R.id.switchButton));
        assertFalse(marcado(notificaciones, R.id.switchButton1));
        assertFalse(marcado(notificaciones, R.id.switch3Button));
        assertTrue(marcado(notificaciones, R.id.switch3Button1));
    }

    @Test
    public void correoDeVelocidadYCompuertaExigenSuNotificacion() {
        NotificacionesActivity notificaciones = abre(NotificacionesActivity.class);
        marca(notificaciones, R.id.switch2Button);
        // An e-mail switch refuses to turn on while its alert's main switch is off, and a toast
        // says why.
        assertFalse(marcado(notificaciones, R.id.switch2Button));
        assertEquals("Habilite notificación velocidad.", ShadowToast.getTextOfLatestToast());
        marca(notificaciones, R.id.switch4Button1);
        assertFalse(marcado(notificaciones, R.id.switch4Button1));
        assertEquals("Habilite notificación compuerta.", ShadowToast.getTextOfLatestToast());

        // Once mySwitch2 is on, the speed e-mail switch is accepted.
        marca(notificaciones, R.id.mySwitch2);
        marca(notificaciones, R.id.switch2Button);
        assertTrue(marcado(notificaciones, R.id.switch2Button));
    }

    private RegistrarActivity llenaRegistro(String cedula) {
        // Fills every field, ticks list item 1 (XYZ789) in the plates dialog and confirms, so the
        // button counts one plate. It then presses Registrar without waiting, leaving success or
        // failure to the caller.
        RegistrarActivity registrar = abre(RegistrarActivity.class);
        escribe(registrar, R.id.edt_telefono_usuario, "3001234567");
        escribe(registrar, R.id.edt_correo_usuario, "luis@correo.com");
        escribe(registrar, R.id.edt_nombre_usuario, "Luis");
        escribe(registrar, R.id.edt_apellido_usuario, "Paz");
        escribe(registrar, R.id.edt_cedula_usuario, cedula);
        pulsa(registrar, "Seleccionar placas");
        AlertDialog placas = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("XYZ789", placas.getListView().getAdapter().getItem(1));
        shadowOf(placas.getListView()).performItemClick(1);
        placas.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Placas Seleccionadas = 1", ((Button) registrar.findViewById(R.id.btn_selectPlacas)).getText().toString());
        pulsa(registrar, "Registrar");
        return registrar;
    }

    @Test
    public void registrarCreaElUsuarioUnaSolaVez() {
        RegistrarActivity registrar = llenaRegistro("80111222");
        espera(registrar::isFinishing);
        assertEquals("Usuario creado correctamente...", ShadowToast.getTextOfLatestToast());
        JsonObject solicitud = servidor.solicitudes.get(0);
        assertEquals("14", solicitud.get("funcion").getAsString());
        JsonObject crear = solicitud.getAsJsonObject("crearPropietario");
        assertEquals("80111222", crear.getAsJsonObject("propietario").get("proDocumento").getAsString());
        JsonArray contactos = crear.getAsJsonObject("propietario").getAsJsonArray("formaContacto");
        // Contacts go in a fixed order: the phone with idTipoContacto "1", then the e-mail with
        // "3".
        assertEquals("{\"idTipoContacto\":\"1\",\"datos\":\"3001234567\"}", contactos.get(0).toString());
        assertEquals("{\"idTipoContacto\":\"3\",\"datos\":\"luis@correo.com\"}", contactos.get(1).toString());
        // The ticked plate is sent as idMovil "102".
        assertEquals("102", crear.getAsJsonArray("asociaMoviles").get(0).getAsJsonObject().get("idMovil").getAsString());

        // The second registration with the same cedula is rejected by the server, not locally, so
        // the dialog shows its text.
        registrar = llenaRegistro("80111222");
        espera(() -> mensajeDialogo() != null);
        assertEquals("La cedula ya está registrada.", mensajeDialogo());
        assertFalse(registrar.isFinishing());
    }

    @Test
    public void registrarRevisaLosCamposEnOrdenYExigePlaca() {
        RegistrarActivity registrar = abre(RegistrarActivity.class);
        // Each press reports the first empty field, which is then filled. The order is phone,
        // e-mail, name, surname, cedula and last the plate. The plate step has a null value
        // because no text fills it.
        String[][] pasos = {{"Ingrese su numero de telefono", "3001234567"}, {"Ingrese su Correo", "luis@correo.com"},
                {"Ingrese el nombre", "Luis"}, {"Ingrese el apellido", "Paz"}, {"Ingrese la cedula", "80111222"},
                {"Seleccione minimo una placa.", null}};
        int[] campos = {R.id.edt_telefono_usuario, R.id.edt_correo_usuario, R.id.edt_nombre_usuario,
                R.id.edt_apellido_usuario, R.id.edt_cedula_usuario};
        for (int i = 0; i < pasos.length; i++) {
            pulsa(registrar, "Registrar");
            assertEquals(pasos[i][0], ShadowToast.getTextOfLatestToast());
            if (i < campos.length) {
                escribe(registrar, campos[i], pasos[i][1]);
            }
        }
        // None of the six presses reaches the server.
        assertTrue(servidor.solicitudes.isEmpty());
    }

    /**
     * Fills old, new and repeated password and presses the button without waiting.
     */
    private CambioClaveActivity cambia(String anterior, String nueva, String repetida) {
        CambioClaveActivity cambio = abre(CambioClaveActivity.class);
        escribe(cambio, R.id.edt_pass_usuario, anterior);
        escribe(cambio, R.id.edt_new_pass_usuario, nueva);
        escribe(cambio, R.id.edt_new_pass_usuario2, repetida);
        pulsa(cambio, "Cambiar clave");
        return cambio;
    }

    @Test
    public void cambioDeClaveValeParaElSiguienteIngreso() {
        CambioClaveActivity cambio = cambia("clave123", "nueva456", "nueva456");
        espera(cambio::isFinishing);
        assertEquals("Su clave ha sido modificada con éxito.", ShadowToast.getTextOfLatestToast());
        assertEquals("15", servidor.solicitudes.get(0).get("funcion").getAsString());

        // Logging in with the new password succeeds, so the server kept the change.
        LoginActivity login = abre(LoginActivity.class);
        escribe(login, R.id.edt_correo_usuario, "ana@correo.com");
        escribe(login, R.id.edt_pass_usuario, "nueva456");
        pulsa(login, "Ingresar");
        espera(login::isFinishing);
    }

    @Test
    public void cambioDeClaveRechazaLoQueNoCuadra() {
        cambia("clave123", "nueva456", "otra789");
        // Both mismatch and "cl" are rejected on the device before any request is sent.
        assertEquals("Las claves no coinciden", ShadowToast.getTextOfLatestToast());
        cambia("cl", "nueva456", "nueva456");
        assertEquals("Clave anterior incorrecta.", ShadowToast.getTextOfLatestToast());
        assertTrue(servidor.solicitudes.isEmpty());

        // "errada" passes the local checks, so the server decides and the screen stays open with
        // its message.
        CambioClaveActivity cambio = cambia("errada", "nueva456", "nueva456");
        espera(() -> mensajeDialogo() != null);
        assertEquals("La clave anterior no es correcta.", mensajeDialogo());
        assertFalse(cambio.isFinishing());
    }

    @Test
    public void calendarioMuestraDiaYMes() {
        Grupos2Activity grupos = abre(Grupos2Activity.class);
        // Up navigation is enabled, and the home item pressed at the end finishes the screen.
        assertTrue((grupos.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        ViewGroup calendario = grupos.findViewById(R.id.calendar_view);
        ViewGroup cabecera = (ViewGroup) calendario.getChildAt(0);
        ViewGroup semanas = (ViewGroup) calendario.getChildAt(1);
        Calendar mes = Calendar.getInstance();
        mes.set(Calendar.DAY_OF_MONTH, 1);
        // The first week row (after the weekday names) starts on Monday.
        int columna = (mes.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Index 1 skips the weekday-name row. With DAY_OF_WEEK Monday = 2 the column is (2 + 5) %
        // 7 = 0, and Sunday = 1 gives 6.
        TextView primero = (TextView) ((LinearLayout) semanas.getChildAt(1)).getChildAt(columna);
        assertEquals("1", primero.getText().toString());
        primero.performClick();
        // A day tap toasts the date as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(mes.getTime()), ShadowToast.getTextOfLatestToast());

        // Header child 2 moves to the next month and toasts it as MM-yyyy.
        cabecera.getChildAt(2).performClick();
        mes.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MM-yyyy").format(mes.getTime()), ShadowToast.getTextOfLatestToast());

        shadowOf(grupos).clickMenuItem(android.R.id.home);
        assertTrue(grupos.isFinishing());
    }
}
