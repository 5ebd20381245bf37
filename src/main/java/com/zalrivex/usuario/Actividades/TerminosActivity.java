/*
 * Shows the terms text. Accepting stores "flagTerminos" = "1" in the default preferences and then
 * closes the screen. When the launching intent carries "pantalla" equal to "animation", ignoring
 * case, accepting also opens AnimationActivity first. The Up button closes the screen without
 * storing the flag.
 */
package com.zalrivex.usuario.Actividades;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Layout;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalrivex.usuario.R;

public class TerminosActivity extends AppCompatActivity {

    private static String TAG = "SpiaUsuario";

    /**
     * Read from the launching intent in onCreate and may be null.
     */
    private String pantalla;

    private TextView terminos;

    public void AceptaTerminos(View view) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor publicaciones_editor = mSharedPreferences.edit();
        publicaciones_editor.putString("flagTerminos", "1");
        // commit writes synchronously, so the flag is stored before the next screen starts.
        publicaciones_editor.commit();

        // Calling equalsIgnoreCase on the literal keeps a null pantalla from throwing and sends it
        // to the plain finish branch.
        if ("animation".equalsIgnoreCase(pantalla)) {
            Intent i = new Intent();
            // NEW_TASK is needed because the start goes through the application context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setClass(getApplicationContext(), AnimationActivity.class);
            getApplicationContext().startActivity(i);
            this.finish();
        } else {
            this.finish();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);

        setTitle("Terminos y Condiciones");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        terminos = (TextView) findViewById(R.id.terminos);
        // setJustificationMode exists only from API 26, so older devices skip it and keep the
        // default alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            terminos.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        try {
            pantalla = getIntent().getStringExtra("pantalla");
        } catch (Exception e) {

        }

        Log.i(TAG, "Lo que llega de la pantalla es: " + pantalla);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) { case android.R.id.home: this.finish();
            return true; default: return super.onOptionsItemSelected(item); }
    }
}
