/*
 * Base for Robolectric tests that drive real screens against a local ServidorSpia. Before each
 * test it writes the fixture to a temp file with dates filled in and starts the server on
 * Constants.puerto, and it stops the server after the test. Helpers log in, pump the main looper
 * until a condition holds, open activities, type into fields, click buttons by label, and read the
 * top dialog and the next started activity. Replies are posted to the main looper from
 * ConexionTCP's thread, so tests must go through espera before checking stored state.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrivex.servidor.ServidorSpia;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starts the stand-in server from stubs/ on Constants' address with data written here. */
@RunWith(RobolectricTestRunner.class)
public abstract class BaseTest {

    /** Owner 7 with vehicles 101 and 102; records of 101 today (two) and two days ago, of 102 today. */
    static final String DATOS = "{'propietarios':[{'idPropietario':'7','correoElectronico':'ana@correo.com','clave':'clave123',"
            + "'proDocumento':'52123456','moviles':['101','102']}],"
            + "'moviles':[{'idMovil':'101','movPlaca':'ABC123'},{'idMovil':'102','movPlaca':'XYZ789'}],'registros':["
            + "{'idMovil':'101','fecha':'HOY 08:00:00','latitud':'4.60','longitud':'-74.08','direccion':'Calle 26','velocidad':null,'kilometros':'1200','idEstadoDescripcion':'Encendido'},"
            + "{'idMovil':'101','fecha':'HOY 08:10:00','latitud':'4.62','longitud':'-74.06','direccion':'Carrera 7','velocidad':'42','kilometros':'1205','idEstadoDescripcion':'En movimiento'},"
            + "{'idMovil':'101','fecha':'ANTES 17:30:00','latitud':'4.64','longitud':'-74.06','direccion':'Calle 72','velocidad':'0','kilometros':'1230','idEstadoDescripcion':'Apagado'},"
            + "{'idMovil':'102','fecha':'HOY 09:00:00','latitud':'6.24','longitud':'-75.58','direccion':'Avenida Oriental','velocidad':'30','kilometros':'800','idEstadoDescripcion':'En movimiento'}]}";

    /**
     * ISO dates (yyyy-MM-dd) that replace HOY and ANTES in the fixture, so the records always fall
     * on today and on two days before today.
     */
    static final String HOY = LocalDate.now().toString();
    static final String ANTES = LocalDate.now().minusDays(2).toString();

    protected ServidorSpia servidor;
    protected Globales app;

    @Before
    public void iniciaServidor() throws Exception {
        app = (Globales) RuntimeEnvironment.getApplication();
        // The file is written again before every test.
        Path datos = Files.createTempFile("datos", ".json");
        // Every occurrence of HOY or ANTES is replaced, not only inside fecha, and every
        // apostrophe becomes a double quote, so fixture values must not contain those words or
        // apostrophes.
        Files.write(datos, DATOS.replace('\'', '"').replace("HOY", HOY).replace("ANTES", ANTES).getBytes(StandardCharsets.UTF_8));
        servidor = new ServidorSpia(datos);
        servidor.inicia(Constants.puerto);
    }

    @After
    public void detieneServidor() throws Exception {
        servidor.detiene();
    }

    /** Logs in through ConexionTCP, as LoginActivity does, and waits for the stored session. */
    protected void iniciaSesion() {
        // Sends the same function "01" payload shape as LoginActivity, without tipoProyecto and
        // origenSolicitud.
        new ConexionTCP(app).sendData("{\"funcion\":\"01\",\"propietario\":{\"correoElectronico\":\"ana@correo.com\",\"clave\":\"clave123\"}}");
        // Guarda writes idMovil only when the reply lists at least one vehicle, so this waits for
        // a successful login that returned vehicles.
        espera(() -> PreferenceManager.getDefaultSharedPreferences(app).contains(Constants.idMovil));
        // Clears the login request so each test sees only the requests it makes itself.
        servidor.solicitudes.clear();
    }

    /** Runs the main looper until the condition holds (replies arrive from ConexionTCP's thread). */
    protected static void espera(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            if (System.currentTimeMillis() > fin) {
                fail("la condicion no se cumplio a tiempo");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling runs the Handler task ConexionTCP posted, which stores the reply and sends
            // the broadcast; without it the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static <T extends Activity> T abre(Class<T> clase) {
        // setup() takes the activity through create, start and resume, so registrations made in
        // onCreate, such as LoginActivity's receiver, are in place before the test acts.
        return Robolectric.buildActivity(clase, new Intent(RuntimeEnvironment.getApplication(), clase)).setup().get();
    }

    protected static void escribe(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    /** Clicks the button that shows the given text, as a finger would. */
    protected static void pulsa(Activity activity, String texto) {
        // The button's text must equal the given text exactly; contentEquals allows any
        // CharSequence, and the first match in tree order wins.
        View boton = busca(activity.getWindow().getDecorView(), v -> v instanceof Button && texto.contentEquals(((Button) v).getText()));
        if (boton == null) {
            fail("no hay boton " + texto);
        }
        boton.performClick();
        // Idling runs the work the click posted to the main thread; network replies still need
        // espera.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the tree that matches. */
    protected static View busca(View vista, Predicate<View> condicion) {
        // The search is depth-first and checks a view before its children, so a matching parent is
        // returned ahead of them.
        if (condicion.test(vista)) {
            return vista;
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                View encontrado = busca(((ViewGroup) vista).getChildAt(i), condicion);
                if (encontrado != null) {
                    return encontrado;
                }
            }
        }
        return null;
    }

    /** The message of the dialog on top, or null when none shows. */
    protected static String mensajeDialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // Progress dialogs are skipped so tests read only message dialogs, and an alert that was
        // already dismissed counts as none.
        if (dialogo == null || !dialogo.isShowing() || dialogo instanceof ProgressDialog) {
            return null;
        }
        TextView mensaje = dialogo.findViewById(android.R.id.message);
        return mensaje == null ? null : mensaje.getText().toString();
    }

    protected Intent siguiente() {
        // Each call consumes one recorded start, so successive calls return successive intents and
        // then null.
        return shadowOf(app).getNextStartedActivity();
    }
}
