/*
 * Shows the splash layout, turns its background black after 2 s, and after another 2 s opens
 * LoginActivity and closes itself. Both delayed steps are posted on one Handler that onDestroy
 * clears.
 */
package com.zalrivex.usuario.Actividades;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.zalrivex.usuario.R;

public class SplashActivity extends AppCompatActivity {

    private static String TAG = "SpiaUsuario";
    private LinearLayout layoutSplash;
    /**
     * Created during construction on the main thread, so both posted steps run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        layoutSplash = (LinearLayout) findViewById(R.id.layoutSplash);


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                layoutSplash.setBackgroundColor(Color.BLACK);

                // The second delay is posted only when the first step runs, which puts the login
                // launch 4 s after onCreate.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent();
                        // NEW_TASK is required because the launch goes through the application
                        // context rather than an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setClass(getApplicationContext(), LoginActivity.class);
                        getApplicationContext().startActivity(i);
                        finish();
                    }
                }, 2000);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the splash before its 4 s drops the pending steps, so no login opens afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }
}
