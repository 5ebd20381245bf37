/*
 * Main menu screen that fades in its layout when created and opens another screen through one
 * click handler shared by all its buttons, choosing the target by the pressed view's id.
 */
package com.zalrivex.usuario.Actividades;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.zalrivex.usuario.R;

/**
 * Pantalla principal tras el ingreso y los terminos: un boton por cada pantalla de la aplicacion.
 */
public class AnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation);
        // The fade runs on the layoutAnimation container at every creation, so it plays again
        // whenever the activity is recreated.
        findViewById(R.id.layoutAnimation).startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
    }

    /**
     * Any id without a case falls to the default and opens TerminosActivity, so a new button needs
     * its own case or it lands on the terms screen.
     */
    public void AbrePantalla(View view) {
        Class<?> pantalla;
        switch (view.getId()) {
            case R.id.btn_funciones: pantalla = FuncionesActivity.class; break;
            case R.id.btn_historico: pantalla = HistoricoActivity.class; break;
            case R.id.btn_recorrido: pantalla = RecorridoActivity.class; break;
            case R.id.btn_notificaciones: pantalla = NotificacionesActivity.class; break;
            case R.id.btn_cambio_clave: pantalla = CambioClaveActivity.class; break;
            case R.id.btn_registrar: pantalla = RegistrarActivity.class; break;
            case R.id.btn_grupos: pantalla = Grupos2Activity.class; break;
            default: pantalla = TerminosActivity.class;
        }
        startActivity(new Intent(this, pantalla));
    }
}
