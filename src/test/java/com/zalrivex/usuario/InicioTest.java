/*
 * Checks start-up and lifecycle. The launcher entry resolves to SplashActivity, which after its
 * delay opens LoginActivity unless it was closed first. Each screen that waits for replies
 * registers exactly one receiver while alive and removes it on destroy, whether or not it was
 * finished. Every screen reaches RESUMED when opened with abre.
 */
package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.arch.lifecycle.Lifecycle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.zalrivex.usuario.Actividades.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class InicioTest extends BaseTest {

    /** The start: the launcher's MAIN/LAUNCHER activity, as a tap on the icon opens it. */
    @Test
    public void inicioAbreSplashYLuegoLogin() throws Exception {
        // Resolving through the package manager follows the manifest's launcher entry instead of
        // naming the class.
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(lanzador, 0).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), lanzador).setup().get();
        // After 2 s the black splash is showing and nothing has started, but by 4 s LoginActivity
        // is started. The delay therefore falls between those two points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.BLACK, ((ColorDrawable) splash.findViewById(R.id.layoutSplash).getBackground()).getColor());
        assertEquals(null, siguiente());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), siguiente().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCerradoAntesDeTiempoNoAbreLogin() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Back and destroy come before the delay ends, and even 4 s later nothing starts, so the
        // pending start must not survive the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(siguiente());
    }

    /** Each screen that waits for replies listens once while it lives, and lets go when destroyed. */
    @Test
    public void receptorUnoPorPantallaYSeLiberaAlDestruir() {
        Class<?>[] pantallas = {LoginActivity.class, FuncionesActivity.class, HistoricoActivity.class,
                NotificacionesActivity.class, RegistrarActivity.class, CambioClaveActivity.class};
        for (Class<?> pantalla : pantallas) {
            // HistoricoActivity listens for "ToHistorico" and the other screens listen for
            // "ToActivity".
            Intent respuesta = new Intent(pantalla == HistoricoActivity.class ? "ToHistorico" : "ToActivity");
            ActivityController<? extends Activity> controlador = Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup();
            // A pause and resume must not add a second receiver, so the count stays 1.
            controlador.pause().resume();
            assertEquals(pantalla.getSimpleName(), 1, shadowOf(app).getReceiversForIntent(respuesta).size());
            controlador.get().finish();
            // Calling finish twice must not throw, and the count reaches 0 only after destroy.
            controlador.get().finish();
            controlador.pause().stop().destroy();
            assertEquals(pantalla.getSimpleName(), 0, shadowOf(app).getReceiversForIntent(respuesta).size());

            // Destroyed without finish, as on rotation.
            Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup().pause().stop().destroy();
            assertEquals(pantalla.getSimpleName(), 0, shadowOf(app).getReceiversForIntent(respuesta).size());
        }
    }

    @Test
    public void cadaPantallaLlegaAOnResume() {
        Class<?>[] pantallas = {SplashActivity.class, LoginActivity.class, TerminosActivity.class, AnimationActivity.class,
                FuncionesActivity.class, HistoricoActivity.class, RecorridoActivity.class, NotificacionesActivity.class,
                RegistrarActivity.class, CambioClaveActivity.class, Grupos2Activity.class};
        for (Class<?> pantalla : pantallas) {
            // The cast assumes every listed screen is an AppCompatActivity, so its lifecycle state
            // can be read.
            AppCompatActivity activity = (AppCompatActivity) abre(pantalla.asSubclass(Activity.class));
            assertEquals(pantalla.getSimpleName(), Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        }
    }
}
