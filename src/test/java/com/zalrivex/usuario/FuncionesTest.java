/*
 * Drives the vehicle-functions screen against the test server held in servidor, which records each
 * request. Every test opens FuncionesActivity after iniciaSesion and presses a control. It then
 * reads the recorded request through funcionEnviada to check the command code and any extra field.
 * Direct buttons send at once, while engine-off and the speed limit first go through a dialog, and
 * the form sends only when a ticked checkbox carries a value. A good reply finishes the screen
 * with a toast, while a server error keeps it open and shows the reply text in a dialog.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.zalrivex.usuario.Actividades.FuncionesActivity;
import com.zalrivex.usuario.Spia.Constants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FuncionesTest extends BaseTest {

    @Before
    public void sesion() {
        iniciaSesion();
    }

    /**
     * Uses the last recorded request rather than the first, because a test can send several. It
     * fails unless that request has funcion "10", vehicle "101" and exactly one entry in
     * funciones, and it returns that single entry.
     */
    private JsonObject funcionEnviada() {
        JsonObject solicitud = servidor.solicitudes.get(servidor.solicitudes.size() - 1);
        assertEquals("10", solicitud.get("funcion").getAsString());
        assertEquals("101", solicitud.getAsJsonObject("movil").get("idMovil").getAsString());
        assertEquals(1, solicitud.getAsJsonArray("funciones").size());
        return solicitud.getAsJsonArray("funciones").get(0).getAsJsonObject();
    }

    /**
     * Reads the current text colour, which is how the tests tell which motor button is
     * highlighted.
     */
    private int colorTexto(FuncionesActivity funciones, int boton) {
        return ((Button) funciones.findViewById(boton)).getCurrentTextColor();
    }

    @Test
    public void cadaBotonDirectoEnviaSuCodigoYCierraConLaRespuesta() {
        // Each pair is a visible label and the codigoFuncion it must send. A fresh activity is
        // opened for every pair because a successful send finishes the screen.
        String[][] botones = {{"Encender motor", "01"}, {"Pánico", "02"}, {"Reiniciar kilometraje", "07"}, {"Abrir compuerta", "08"}};
        for (String[] boton : botones) {
            FuncionesActivity funciones = abre(FuncionesActivity.class);
            pulsa(funciones, boton[0]);
            espera(funciones::isFinishing);
            assertEquals(boton[1], funcionEnviada().get("codigoFuncion").getAsString());
            // Index 0 is always the first request of the whole loop, so each pass re-checks that
            // request's idPropietario "7".
            assertEquals("7", servidor.solicitudes.get(0).getAsJsonObject("propietario").get("idPropietario").getAsString());
            assertEquals("Función enviada correctamente.", ShadowToast.getTextOfLatestToast());
        }
        // The last button pressed was the gate, yet btn_motor_on is still green on a new screen,
        // so the motor highlight outlives both the activity and the later commands.
        FuncionesActivity funciones = abre(FuncionesActivity.class);
        assertEquals(app.getResources().getColor(R.color.colorVerde), colorTexto(funciones, R.id.btn_motor_on));
    }

    @Test
    public void apagarPideConfirmacion() {
        FuncionesActivity funciones = abre(FuncionesActivity.class);
        pulsa(funciones, "Apagar motor");
        assertEquals("Confirma que desea apagar el vehículo?", mensajeDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the negative button posted, so the empty-list check really proves
        // that cancelling sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(servidor.solicitudes.isEmpty());

        pulsa(funciones, "Apagar motor");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera(funciones::isFinishing);
        assertEquals("00", funcionEnviada().get("codigoFuncion").getAsString());
        // Besides sending "00", confirming stores "apagado" in the app object, which is what the
        // reopened screen reads to turn btn_motor_off green.
        assertEquals("apagado", app.getEstado_ApagadoVehiculo());

        funciones = abre(FuncionesActivity.class);
        assertEquals(app.getResources().getColor(R.color.colorVerde), colorTexto(funciones, R.id.btn_motor_off));
    }

    @Test
    public void limiteDeVelocidadDeshabilitarEnviaOff() {
        FuncionesActivity funciones = abre(FuncionesActivity.class);
        pulsa(funciones, "Límite de velocidad");
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the speed-limit list is DESHABILITAR, and choosing it sends code "06" with
        // limiteVelocidad "OFF" and no number.
        assertEquals("DESHABILITAR", dialogo.getListView().getAdapter().getItem(0));
        shadowOf(dialogo.getListView()).performItemClick(0);
        espera(funciones::isFinishing);
        JsonObject funcion = funcionEnviada();
        assertEquals("06", funcion.get("codigoFuncion").getAsString());
        assertEquals("OFF", funcion.get("limiteVelocidad").getAsString());
    }

    @Test
    public void formularioEnviaLaOpcionMarcada() {
        FuncionesActivity funciones = abre(FuncionesActivity.class);
        pulsa(funciones, "Confirmar");
        // With nothing ticked, Confirmar only shows this toast.
        assertEquals("Debe selleccionar una opción.", ShadowToast.getTextOfLatestToast());
        // Odometer reset ticked with its switch off: no command, not even one left from the spinners.
        ((CheckBox) funciones.findViewById(R.id.chech6)).setChecked(true);
        pulsa(funciones, "Confirmar");
        // The total of 2 toasts means the chech6 press only added a message.
        assertEquals(2, ShadowToast.shownToastCount());
        ((CheckBox) funciones.findViewById(R.id.chech6)).setChecked(false);
        // Neither press reached the server.
        assertTrue(servidor.solicitudes.isEmpty());

        ((CheckBox) funciones.findViewById(R.id.chech3)).setChecked(true);
        ((Spinner) funciones.findViewById(R.id.spinner_tiempo)).setSelection(2);
        // Idling delivers the spinner selection, so spinner position 2 with chech3 ticked sends
        // code "04" and reporteTiempo "60".
        shadowOf(Looper.getMainLooper()).idle();
        pulsa(funciones, "Confirmar");
        espera(funciones::isFinishing);
        JsonObject funcion = funcionEnviada();
        assertEquals("04", funcion.get("codigoFuncion").getAsString());
        assertEquals("60", funcion.get("reporteTiempo").getAsString());
    }

    @Test
    public void vehiculoDesconocidoMuestraElErrorDelServidor() {
        // Storing idMovil "999" before the screen opens makes the request name a vehicle the
        // server rejects. The test expects the server's text in a dialog and the activity left
        // unfinished.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Constants.idMovil, "999").commit();
        FuncionesActivity funciones = abre(FuncionesActivity.class);
        pulsa(funciones, "Pánico");
        espera(() -> mensajeDialogo() != null);
        assertEquals("Vehículo no encontrado.", mensajeDialogo());
        assertFalse(funciones.isFinishing());
    }
}
