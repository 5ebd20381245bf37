/*
 * Replays a stored list of tracking records on a Google map. The records come from the shared
 * application object. Once the map is ready, onMapReady seeds a route marker from the first record
 * and starts a Timer. Each tick, MuestraSPIA posts to the main thread to drop the next numbered
 * marker, extend a black polyline and recenter the camera. After one more tick, which places the
 * end marker, the timer is cancelled and a closing message is shown. Each record's marker title is
 * its list index as text, which onMarkerClick parses back to fill the bottom sheet.
 */
package com.zalrivex.usuario.Actividades;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalrivex.usuario.Clases.DatosTrackingDTO;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Spia.Globales;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RecorridoActivity extends AppCompatActivity
        implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private static String TAG = "SpiaUsuario";
    private TextView  inf_direccion, inf_ciudad, inf_marca, inf_placas, inf_fecha;

    private GoogleMap mMap;
    /**
     * Replaced by a fresh Timer in IniciaRecorrido and cancelled from MuestraSPIA, finish and
     * onDestroy; a cancelled Timer cannot be rescheduled, which is why a new one is created before
     * scheduling.
     */
    private Timer timerHistorico = new Timer();
    /**
     * Index of the next record MuestraSPIA will draw; it runs from 0 up to the list size plus one
     * and is reset to 0 when the replay ends.
     */
    private int contadorHistorico = 0;
    private Context context;
    private Globales appState;
    private ProgressBar progressBar1;
    /**
     * Path drawn so far; every drawn record is appended, so the polyline always starts at record
     * 0.
     */
    ArrayList<LatLng> points;
    private Marker inicioMarker;

    private Marker rutaMarker;

    /**
     * Last position the route marker was sent to, so each animation in ProcessMueveRuta starts
     * where the previous one ended.
     */
    private double latitudRutaSave, longitudRutaSave;
    private LatLng Inicio, RutaInicio;

    /**
     * Slides the marker by linear interpolation over 9000 ms, reposting itself every 16 ms on the
     * calling thread's Looper, about 560 frames. At 4500 ms, for example, t is 0.5 and the marker
     * sits at the midpoint of the two positions.
     */
    private void MoverRuta(Marker myMarker, final LatLng startPosition, final LatLng finalPosition) {

        final Handler handler = new Handler();
        final long start = System.currentTimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();
        final float durationInMs = 9000;


        handler.post(new Runnable() {
            long elapsed;
            float t;
            float v;

            @Override
            public void run() {
                // Calculate progress
                elapsed = System.currentTimeMillis() - start;
                // t is not clamped, so the frame that ends the loop can have t slightly above 1.
                t = elapsed / durationInMs;
                v = interpolator.getInterpolation(t);

                LatLng intermediatePosition = new LatLng(
                        startPosition.latitude * (1 - t) + finalPosition.latitude * t,
                        startPosition.longitude * (1 - t) + finalPosition.longitude * t);

                myMarker.setPosition(intermediatePosition);

                // Repeat till progress is complete.
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    myMarker.setVisible(true);

                }
            }
        });
    }

    /**
     * Moves rutaMarker from the saved position to nuevaUbi, records nuevaUbi as the new start for
     * the next call, and animates the camera to fit both points.
     */
    private void ProcessMueveRuta(LatLng nuevaUbi) {

        Inicio = new LatLng(latitudRutaSave, longitudRutaSave);

        MoverRuta(rutaMarker, Inicio, nuevaUbi);

        latitudRutaSave = nuevaUbi.latitude;
        longitudRutaSave = nuevaUbi.longitude;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(Inicio);
        builder.include(nuevaUbi);
        LatLngBounds bounds = builder.build();
        // With a 500 px padding on each side, the map view must be larger than 1000 px in both
        // dimensions, or newLatLngBounds has no room left for the bounds.
        int padding = 500; // offset from edges of the map in pixels

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.animateCamera(cu);

    }


    /**
     * Expects a non-empty tracking list, since it reads record 0 directly. Starts the replay timer
     * with no initial delay and a 700 ms period.
     */
    public void IniciaRecorrido() {
        mMap.clear();
        double la, lo;
        la = Double.parseDouble(appState.getListaTracking().get(0).getLatitud());
        lo = Double.parseDouble(appState.getListaTracking().get(0).getLongitud());

        LatLng miUbicacion = new LatLng(la, lo);
        inicioMarker = mMap.addMarker(new MarkerOptions().position(miUbicacion).icon(BitmapDescriptorFactory.fromResource(R.drawable.spia_ini)).title("" + 0));
        inicioMarker.isInfoWindowShown();

        // GoogleMap.clear removes every marker, polyline and shape currently on the map before the
        // timer starts drawing.
        mMap.clear();
        timerHistorico = new Timer();
        timerHistorico.scheduleAtFixedRate(new MuestraSPIA(), 0, 700);

    }

    /**
     * Hides the progress bar and shows a dialog that closes itself after 20 seconds. A null
     * message is shown as a timeout text, and a title of "Alerta!!!" makes OK close the activity.
     */
    public void MuestraAlertMensaje(final String titulo, final String mensaje) {
        Log.i(TAG, " ================ SE MUESTRA MENSAJE EN ALERT MApa: " + mensaje);
        progressBar1.setVisibility(View.GONE);
        try {
            AlertDialog.Builder oDialogo = new AlertDialog.Builder(RecorridoActivity.this);
            oDialogo.setTitle(titulo);
            if (mensaje == null) {
                oDialogo.setMessage("timeout intente de nuevo.");
            } else {
                oDialogo.setMessage(mensaje);
            }

            oDialogo.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            oDialogo.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface arg0, int arg1) {
                    if (titulo.equalsIgnoreCase("Alerta!!!")) {
                        RecorridoActivity.this.finish();
                    }

                    if (mensaje.equalsIgnoreCase("Fin del recorrido")) {
                    }
                }
            });

            final AlertDialog dialog = oDialogo.create();
            dialog.show();


            // Close the dialog automatically after 20 seconds
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    try {
                        dialog.dismiss();
                    } catch (Exception ee) {

                    }


                }
            }, 20000L);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Always reports RESULT_CANCELED to the caller, then stops the replay timer so no further
     * ticks post map updates for a finishing activity.
     */
    @Override
    public void finish() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        super.finish();
        try {
            timerHistorico.cancel();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorrido);

        setTitle(" Recorrido  ");
        // The up arrow enabled here is handled in onOptionsItemSelected, which routes it to
        // finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        // The application object is cast to Globales; it holds the tracking list that every method
        // here reads.
        appState = (Globales) context;
        points = new ArrayList<LatLng>();
        inf_direccion = findViewById(R.id.inf_direccion);
        inf_ciudad = findViewById(R.id.inf_ciudad);
        inf_marca = findViewById(R.id.inf_marca);
        inf_placas = findViewById(R.id.inf_placas);
        inf_fecha = findViewById(R.id.inf_fecha);
        progressBar1=findViewById(R.id.progressBar1);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Nothing touches mMap until onMapReady runs, which is why the replay starts there rather
        // than here.
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
        try {

            // Timer.cancel may be called repeatedly, so cancelling again after finish or after the
            // replay has ended is harmless.
            timerHistorico.cancel();
        } catch (Exception e) {

        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);

        // An empty list shows a dialog titled "Alerta!!!", so pressing OK closes the activity
        // instead of starting a replay.
        if (appState.getListaTracking().size() <= 0) {
            MuestraAlertMensaje("Alerta!!!", "En este rango de tiempo no tiene registros.");

        } else {

            // Add a marker in Sydney and move the camera
            LatLng sydney = new LatLng(-34, 151);
            mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));

            mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));

            //Recorrido
            latitudRutaSave = Double.parseDouble(appState.getListaTracking().get(0).getLatitud());
            longitudRutaSave = Double.parseDouble(appState.getListaTracking().get(0).getLongitud());
            RutaInicio = new LatLng(latitudRutaSave, longitudRutaSave);
            rutaMarker = mMap.addMarker(new MarkerOptions().position(RutaInicio).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)).title("Mi Ruta"));
            rutaMarker.isInfoWindowShown();
            IniciaRecorrido();
        }


    }

    /**
     * Marker titles hold record indexes, so the title is parsed back into a position in the
     * tracking list. A title that is not a number, such as "Mi Ruta", throws and is only printed.
     * Returning false keeps the map's default click behavior of centering and opening the info
     * window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Retrieve the data from the marker.
        View v = findViewById(R.id.bottom_sheet);

        Log.i(TAG, "=====EL MARKER ES " + marker.getTitle());

        try {

            int posicion = Integer.parseInt(marker.getTitle());
            Log.i(TAG, "=====LA FECHA " + appState.getListaTracking().get(posicion).getFecha());
            Log.i(TAG, "=====TIPO " + appState.getListaTracking().get(posicion).getTipoReporte());


            // Speed falls back to "0" when the record's value is null or the literal text "null".
            String velocidad = "0";

            if (appState.getListaTracking().get(posicion).getVelocidad() != null) {
                if (!appState.getListaTracking().get(posicion).getVelocidad().equalsIgnoreCase("null"))
                    velocidad = appState.getListaTracking().get(posicion).getVelocidad();
            }


            inf_direccion.setText(appState.getListaTracking().get(posicion).getDireccion());
            inf_ciudad.setText("");
            inf_marca.setText(appState.getListaTracking().get(posicion).getIdEstadoDescripcion());
            inf_placas.setText("Velocidad: " + velocidad);
            inf_fecha.setText(appState.getListaTracking().get(posicion).getFecha());

            // Each click toggles the sheet, expanding it if collapsed and collapsing it if
            // expanded.
            if (BottomSheetBehavior.from(v)
                    .getState() == BottomSheetBehavior.STATE_EXPANDED) {
                BottomSheetBehavior.from(v).setState(BottomSheetBehavior.STATE_COLLAPSED);

            } else {
                BottomSheetBehavior.from(v).setState(BottomSheetBehavior.STATE_EXPANDED);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }


        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the Timer's background thread, so every map and view change is posted to the main
     * Looper.
     */
    private class MuestraSPIA extends TimerTask {


        public void run() {

            Log.i(TAG, "================  " + contadorHistorico);

            Handler refresh = new Handler(context.getMainLooper());
            refresh.post(new Runnable() {

                @Override
                public void run() {

                    // Record indexes below the list size are drawn as path points. The extra tick
                    // where the counter equals the size draws the end marker.
                    if (contadorHistorico < appState.getListaTracking().size()) {


                        double la, lo;

                        la = Double.parseDouble(appState.getListaTracking().get(contadorHistorico).getLatitud());
                        lo = Double.parseDouble(appState.getListaTracking().get(contadorHistorico).getLongitud());

                        LatLng miUbicacion = new LatLng(la, lo);

                        Log.i(TAG, "================LA FECHA " + appState.getListaTracking().get(contadorHistorico).getFecha());
                        // The first record gets the start icon and seeds the path; no polyline is
                        // drawn until there are two points.
                        if (contadorHistorico == 0) {
                            mMap.addMarker(new MarkerOptions().position(miUbicacion).icon(BitmapDescriptorFactory.fromResource(R.drawable.spia_ini)).title("" + contadorHistorico));
                            points.add(miUbicacion);
                        } else {
                            mMap.addMarker(new MarkerOptions().position(miUbicacion).icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher)).title("" + contadorHistorico));

                            // The whole accumulated list is added as a new polyline on every tick,
                            // so earlier lines stay underneath. The line starts at the first record.
                            PolylineOptions polyLine = new PolylineOptions();
                            polyLine.color(Color.BLACK);
                            polyLine.width(3f);
                            points.add(miUbicacion);
                            polyLine.addAll(points);
                            mMap.addPolyline(polyLine);
                        }


                        mMap.moveCamera(CameraUpdateFactory.newLatLng(miUbicacion));
                        // The second moveCamera supersedes the first, leaving the camera centered
                        // on this point at zoom 16.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(miUbicacion, 16f));
                    } else {
                        double la, lo;

                        // End marker uses the last record and is titled size - 1, so clicking it
                        // shows that record's details. For 5 records, for example, the title is
                        // "4".
                        la = Double.parseDouble(appState.getListaTracking().get(appState.getListaTracking().size() - 1).getLatitud());
                        lo = Double.parseDouble(appState.getListaTracking().get(appState.getListaTracking().size() - 1).getLongitud());

                        LatLng miUbicacion = new LatLng(la, lo);


                        mMap.addMarker(new MarkerOptions().position(miUbicacion).icon(BitmapDescriptorFactory.fromResource(R.drawable.spia_fin)).title("" + (contadorHistorico - 1)));

                        mMap.moveCamera(CameraUpdateFactory.newLatLng(miUbicacion));
                        // Zoom drops to 11 here, wider than the 16 used while replaying.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(miUbicacion, 11f));
                    }


                    contadorHistorico++;

                    // Timing example for 3 records: ticks at 0, 700, 1400 and 2100 ms draw indexes
                    // 0, 1 and 2 and then the end marker. On the last tick the counter becomes 4,
                    // which exceeds 3 and stops the timer.
                    if (contadorHistorico > appState.getListaTracking().size()) {
                        Log.i(TAG, "========Se debe cancelar el timer========  " + contadorHistorico);
                        timerHistorico.cancel();
                        contadorHistorico = 0;

                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        Log.i(TAG, "========EL MENSAJE========  " + sharedPref.getString("mensaje", ""));

                        // A non-empty "mensaje" value in the default shared preferences replaces
                        // the default end text.
                        if (sharedPref.getString("mensaje", "").equalsIgnoreCase("")) {
                            RecorridoActivity.this.MuestraAlertMensaje("", "Fin del recorrido");
                        } else {
                            RecorridoActivity.this.MuestraAlertMensaje("", sharedPref.getString("mensaje", ""));
                        }

                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(TAG, "resumeeeen");


    }


}
