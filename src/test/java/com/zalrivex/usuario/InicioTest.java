package com.zalrivex.usuario;

import static org.junit.Assert.assertEquals;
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

import java.time.Duration;

public class InicioTest extends BaseTest {

    /** The start: the launcher's MAIN/LAUNCHER activity, as a tap on the icon opens it. */
    @Test
    public void inicioAbreSplashYLuegoLogin() throws Exception {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(lanzador, 0).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), lanzador).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Color.BLACK, ((ColorDrawable) splash.findViewById(R.id.layoutSplash).getBackground()).getColor());
        assertEquals(null, siguiente());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), siguiente().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cadaPantallaLlegaAOnResume() {
        Class<?>[] pantallas = {SplashActivity.class, LoginActivity.class, TerminosActivity.class, AnimationActivity.class,
                FuncionesActivity.class, HistoricoActivity.class, RecorridoActivity.class, NotificacionesActivity.class,
                RegistrarActivity.class, CambioClaveActivity.class, Grupos2Activity.class};
        for (Class<?> pantalla : pantallas) {
            AppCompatActivity activity = (AppCompatActivity) abre(pantalla.asSubclass(Activity.class));
            assertEquals(pantalla.getSimpleName(), Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        }
    }
}
