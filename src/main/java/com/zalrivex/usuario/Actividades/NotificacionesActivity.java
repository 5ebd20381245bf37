/*
 * Lets the user choose which notification channels are on for four function codes ("0" to "3") and
 * pick a spinner option under code "4", then sends that choice to the server. ConfiguracionLayout
 * wires each master switch and its two channel switches so that every toggle rebuilds a
 * DatosNotificacionesDTO, kept in noti1 to noti4, and the spinner listener fills noti5. Confirmar
 * calls SendFuncion("13"), which replaces the shared Globales notification list with those five
 * objects, serialises the request with Gson and hands it to ConexionTCP. Replies arrive as
 * broadcasts with action "ToActivity". The receiver dismisses the progress dialog and either shows
 * an alert or passes the reply to ProcessRecepcion, which closes the screen once function "13" is
 * confirmed.
 */
package com.zalrivex.usuario.Actividades;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosNotificacionesDTO;
import com.zalrivex.usuario.Clases.DatosPropietarioDTOT;
import com.zalrivex.usuario.Clases.DatosServiciosDTOT;
import com.zalrivex.usuario.R;
import com.zalrivex.usuario.Servicios.ConexionTCP;
import com.zalrivex.usuario.Spia.Constants;
import com.zalrivex.usuario.Spia.Globales;

import java.util.ArrayList;
import java.util.List;

/**
 * All listeners share the screen state held in fields. The st_ strings mirror switch positions as
 * "ON" or "OFF" and are read back whenever a sibling switch rebuilds its DTO, so each listener
 * updates its own string before building a DTO.
 */
public class NotificacionesActivity extends AppCompatActivity {

    /**
     * Master switches for function codes "0" to "3", in that order; each gates its own pair of
     * channel switches.
     */
    private Switch swicth1, swicth2, swicth3, swicth4;
    /**
     * st_swith mirrors swicth1 and st_velocidad mirrors swicth2. The correo2 and push2 listeners
     * check st_velocidad before they allow themselves to turn on.
     */
    private String st_swith = "OFF", st_velocidad = "OFF";
    private TextView stState1, stState2;
    private TextView stState3, stState4;
    /**
     * Channel switches, paired with the master switches by suffix: correo and push belong to
     * swicth1, correo2 and push2 to swicth2, and so on. The push switches drive the Sms field of
     * the DTOs, not the Push field.
     */
    private Switch correo, push, correo2, push2,correo3, push3,correo4, push4;
    /**
     * Last known state of each correo switch. It is copied into the Correo field whenever the
     * master or push switch of the same group rebuilds that group's DTO.
     */
    private String st_correo = "OFF", st_correo2 = "OFF", st_correo3 = "OFF", st_correo4 = "OFF";
    /**
     * Last known state of each push switch; these values end up in the Sms field of the group's
     * DTO.
     */
    private String st_push = "OFF", st_push2 = "OFF", st_push3 = "OFF", st_push4 = "OFF";
    /**
     * st_bateria mirrors swicth3 and st_compuerta mirrors swicth4; correo4 and push4 check
     * st_compuerta before turning on.
     */
    private String st_bateria = "OFF", st_compuerta= "OFF";

    private Context context;
    /**
     * Application object cast from getApplicationContext(). It owns the notification list that the
     * listeners append to and SendFuncion rebuilds, plus the saved switch states read in onCreate.
     */
    private Globales appState;
    private String TAG = "SpiaUsuario";
    /**
     * Created by SendFuncion and dismissed by activityReceiver when any reply arrives.
     */
    private ProgressDialog progress_loading;
    private ConexionTCP sendData;

    private Spinner spinner_sin_notificaciones;

    /**
     * Latest DTO for each function code: noti1 to noti4 for codes "0" to "3" and noti5 for code
     * "4". Listeners replace these objects instead of editing them, and SendFuncion sends exactly
     * these five references.
     */
    private DatosNotificacionesDTO noti1;
    private DatosNotificacionesDTO noti2;
    private DatosNotificacionesDTO noti3;
    private DatosNotificacionesDTO noti4;
    /**
     * Assigned only by SinItemSelectedListener; onCreate gives it no default as it does for noti1
     * to noti4.
     */
    private DatosNotificacionesDTO noti5;

    private ArrayList<DatosNotificacionesDTO> listaNoti;

    /**
     * Action that activityReceiver filters on; only broadcasts sent with this exact action string
     * reach the screen.
     */
    private final String ACTION_STRING_ACTIVITY = "ToActivity";
    //************************************************************************************************************
    //************************************************************************************************************
    //**************************************** Configura Parametros **********************************************
    //************************************************************************************************************
    //************************************************************************************************************

    private void ConfiguraParametros(){
        // Restores the switches from the shared notification list. Each entry's CodigoFuncion
        // selects a group. If an entry's Correo and Push are both "OFF", its master switch is
        // turned off; otherwise the master switch goes on and each channel marked "ON" is checked.
        // Entries are applied in list order, so for repeated codes the last entry decides the
        // master switch, while channel switches are only ever set to checked here.
        try {
            Log.i(TAG, "El TAmaño es:  " + appState.getListaNotificaciones().size());
            for(int i = 0 ; i < appState.getListaNotificaciones().size(); i ++){
                Log.i(TAG, "???????????????????????  "+appState.getListaNotificaciones().get(i).getCorreo());
                // Matching ignores case, so "on" or "Off" also match. A null CodigoFuncion, Correo
                // or Push throws NullPointerException, which the outer catch absorbs, and the loop
                // stops at that entry.
                if(appState.getListaNotificaciones().get(i).getCodigoFuncion().equalsIgnoreCase("0")){
                    if(appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("OFF")&&appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("OFF"))
                        swicth1.setChecked(false);
                    else {
                        // When the master switch changes state, its listener appends a new DTO to
                        // the very list being iterated. Since size() is re-read on every pass, the
                        // loop also visits those appended entries.
                        swicth1.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("ON"))
                            correo.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("ON"))
                            push.setChecked(true);
                    }
                }
                else if(appState.getListaNotificaciones().get(i).getCodigoFuncion().equalsIgnoreCase("1")){
                    if(appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("OFF")&&appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("OFF"))
                        swicth2.setChecked(false);
                    else {
                        swicth2.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("ON"))
                            correo2.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("ON"))
                            push2.setChecked(true);
                    }
                }
                else if(appState.getListaNotificaciones().get(i).getCodigoFuncion().equalsIgnoreCase("2")){
                    if(appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("OFF")&&appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("OFF"))
                        swicth3.setChecked(false);
                    else {
                        swicth3.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("ON"))
                            correo3.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("ON"))
                            push3.setChecked(true);
                    }
                }
                else if(appState.getListaNotificaciones().get(i).getCodigoFuncion().equalsIgnoreCase("3")){
                    Log.i(TAG, "-----------ENTRA A LA 3  "+appState.getListaNotificaciones().get(i).getCorreo());
                    if(appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("OFF")&&appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("OFF"))
                        swicth4.setChecked(false);
                    else {
                        Log.i(TAG, "-----------ENTRA A LA 3.1 ");
                        swicth4.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getCorreo().equalsIgnoreCase("ON"))
                            correo4.setChecked(true);
                        if (appState.getListaNotificaciones().get(i).getPush().equalsIgnoreCase("ON"))
                            push4.setChecked(true);
                    }
                }
                else if(appState.getListaNotificaciones().get(i).getCodigoFuncion().equalsIgnoreCase("4")){
                    int posicion = 0;
                    // Maps the Motivo text to a spinner position: "Habilitado" gives 0, "Opcion1"
                    // 1, "Opcion2" 2, "Opcion3" 3, "Opcion34" 4, and any other text falls back to
                    // 0. For example, Motivo "Opcion2" selects position 2.
                    posicion = appState.getListaNotificaciones().get(i).getMotivo().equalsIgnoreCase("Habilitado")?0: appState.getListaNotificaciones().get(i).getMotivo().equalsIgnoreCase("Opcion1")?1:appState.getListaNotificaciones().get(i).getMotivo().equalsIgnoreCase("Opcion2")?2: appState.getListaNotificaciones().get(i).getMotivo().equalsIgnoreCase("Opcion3")?3: appState.getListaNotificaciones().get(i).getMotivo().equalsIgnoreCase("Opcion34")?4:0;
                    spinner_sin_notificaciones.setSelection(posicion);
                }
            }
        }
        catch (Exception e){
            // Any exception, including one from a null list, is only printed, and the switches
            // already set keep their new state.
            e.printStackTrace();
        }
    }
    //************************************************************************************************************
    //************************************************************************************************************
    //********************************************* Configura Layout *********************************************
    //************************************************************************************************************
    //************************************************************************************************************
    @SuppressLint("WrongViewCast")
    private void ConfiguracionLayout(){
        // Binds the views and installs the listeners. The switch fields stay null until this runs,
        // so onCreate calls it before any setChecked.
        swicth1 = (Switch) findViewById(R.id.mySwitch);
        swicth2 = (Switch) findViewById(R.id.mySwitch2);
        swicth3 = (Switch) findViewById(R.id.mySwitch3);
        swicth4 = (Switch) findViewById(R.id.mySwitch4);

        correo = (Switch) findViewById(R.id.switchButton);
        correo2 = (Switch) findViewById(R.id.switch2Button);
        correo3 = (Switch) findViewById(R.id.switch3Button);
        correo4 = (Switch) findViewById(R.id.switch4Button);

        push = (Switch) findViewById(R.id.switchButton1);
        push2 = (Switch) findViewById(R.id.switch2Button1);
        push3 = (Switch) findViewById(R.id.switch3Button1);
        push4 = (Switch) findViewById(R.id.switch4Button1);

        stState1 = (TextView) findViewById(R.id.tvState);
        stState2 = (TextView) findViewById(R.id.tvState2);
        stState3 = (TextView) findViewById(R.id.tvState3);
        stState4 = (TextView) findViewById(R.id.tvState4);

        spinner_sin_notificaciones = (Spinner) findViewById(R.id.spinner_sin_notificaciones);

        // Master listener for group "0": it records the state, then builds a fresh DTO. When the
        // switch is on, Correo and Sms copy the group's channel states; when off, both are forced
        // to "OFF". Push is always "OFF". The DTO replaces noti1 and is also appended to the
        // shared list, so every toggle adds one more entry; SendFuncion clears that list before
        // sending.
        swicth1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    stState1.setText("ON");
                    st_swith = "ON";
                }
                else{
                    stState1.setText("OFF");
                    st_swith = "OFF";
                }

                DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                noti.setCodigoFuncion("0");
                // Example: with correo on and push off, switching on gives Correo "ON" and Sms
                // "OFF", while switching off gives "OFF" for both whatever the channel switches
                // show.
                noti.setCorreo(isChecked ? st_correo : "OFF");
                noti.setSms(isChecked ? st_push : "OFF");
                noti.setPush("OFF");
                noti.setMotivo("");
                noti1 = noti;
                appState.getListaNotificaciones().add(noti);
            }
        });
        // Channel listener for group "0": st_correo is updated before the DTO is built, so a later
        // master or push toggle copies the new value. It replaces noti1 only and leaves the shared
        // list alone. Unlike groups "1" and "3", this switch can turn on while swicth1 is off.
        correo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked) {
                    st_correo = "ON";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("0");
                    noti.setCorreo("ON");
                    noti.setSms(st_push);
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti1 = noti;
                }
                else{
                    st_correo = "OFF";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("0");
                    noti.setCorreo("OFF");
                    noti.setSms(st_push);
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti1 = noti;

                }

            }
        });
        // Same pattern for the push channel of group "0": its state goes into Sms, and Push stays
        // "OFF".
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    st_push = "ON";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("0");
                    noti.setCorreo(st_correo);
                    noti.setSms("ON");
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti1 = noti;
                }
                else{
                    st_push = "OFF";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("0");
                    noti.setCorreo(st_correo);
                    noti.setPush("OFF");
                    noti.setSms("OFF");
                    noti.setMotivo("");
                    noti1 = noti;
                }

            }
        });

        // Group "1" master listener, following the swicth1 rules. It also sets st_velocidad, which
        // the correo2 and push2 listeners check.
        swicth2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    stState2.setText("ON");
                    st_velocidad = "ON";
                }
                else{
                    stState2.setText("OFF");
                    st_velocidad = "OFF";
                }

                DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                noti.setCodigoFuncion("1");
                noti.setCorreo(isChecked ? st_correo2 : "OFF");
                noti.setSms(isChecked ? st_push2 : "OFF");
                noti.setPush("OFF");
                noti.setMotivo("");
                noti2 = noti;
                appState.getListaNotificaciones().add(noti);
            }
        });
        // Turning correo2 on while st_velocidad is "OFF" is refused: the switch is reset to
        // unchecked and a toast asks the user to enable the speed notification. That reset fires
        // this listener again with isChecked false, which stores "OFF" and rebuilds noti2, so even
        // a refused attempt leaves noti2 freshly rebuilt.
        correo2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    if(st_velocidad.equalsIgnoreCase("OFF")){
                        correo2.setChecked(false);
                        Toast.makeText(getApplicationContext(),"Habilite notificación velocidad.",Toast.LENGTH_LONG).show();
                    }
                    else {
                        st_correo2 = "ON";

                        DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                        noti.setCodigoFuncion("1");
                        noti.setCorreo("ON");
                        noti.setSms(st_push2);
                        noti.setPush("OFF");
                        noti.setMotivo("");
                        noti2 = noti;
                    }

                }
                else{

                    st_correo2 = "OFF";



                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("1");
                    noti.setCorreo("OFF");
                    noti.setPush("OFF");
                    noti.setSms(st_push2);
                    noti.setMotivo("");
                    noti2 = noti;
                }

            }
        });
        // Same guard on st_velocidad as correo2. The reset to unchecked re-enters the else branch,
        // which writes "OFF" into Sms.
        push2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if(st_velocidad.equalsIgnoreCase("OFF")){
                        push2.setChecked(false);
                        Toast.makeText(getApplicationContext(),"Habilite notificación velocidad.",Toast.LENGTH_LONG).show();
                    }
                    else {
                        st_push2 = "ON";

                        DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                        noti.setCodigoFuncion("1");
                        noti.setCorreo(st_correo2);
                        noti.setSms("ON");
                        noti.setPush("OFF");
                        noti.setMotivo("");
                        noti2 = noti;
                    }
                }
                else{
                    st_push2 = "OFF";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("1");
                    noti.setCorreo(st_correo2);
                    noti.setPush("OFF");
                    noti.setSms("OFF");
                    noti.setMotivo("");
                    noti2 = noti;

                }

            }
        });

        // Group "2" master listener: it records st_bateria, builds noti3 from st_correo3 and
        // st_push3 as in the other groups, and appends it to the shared list.
        swicth3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    stState3.setText("ON");
                    st_bateria= "ON";
                }
                else{
                    stState3.setText("OFF");
                    st_bateria= "OFF";
                }

                DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                noti.setCodigoFuncion("2");
                noti.setCorreo(isChecked ? st_correo3 : "OFF");
                noti.setSms(isChecked ? st_push3 : "OFF");
                noti.setPush("OFF");
                noti.setMotivo("");
                noti3 = noti;
                appState.getListaNotificaciones().add(noti);
            }
        });
        // Nothing here checks swicth3, so correo3 can turn on while its group is off. noti3 then
        // carries Correo "ON" until swicth3 is toggled and rebuilds it.
        correo3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    st_correo3 = "ON";

                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("2");
                    noti.setCorreo("ON");
                    noti.setSms(st_push3);
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti3 = noti;

                }
                else {

                    st_correo3 = "OFF";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("2");
                    noti.setCorreo("OFF");
                    noti.setPush("OFF");
                    noti.setSms(st_push3);
                    noti.setMotivo("");
                    noti3 = noti;
                }
            }
        });

        // Push channel for group "2", which also does not check its master switch; its state lands
        // in Sms.
        push3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    st_push3 = "ON";

                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("2");
                    noti.setCorreo(st_correo3);
                    noti.setSms("ON");
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti3 = noti;
                }
                else{
                    st_push3 = "OFF";

                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("2");
                    noti.setCorreo(st_correo3);
                    noti.setSms("OFF");
                    noti.setPush("OFF");
                    noti.setMotivo("");
                    noti3 = noti;
                }
            }
        });
        // Group "3" master listener: st_compuerta is updated before the DTO is built, and correo4
        // and push4 check that value.
        swicth4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    stState4.setText("ON");
                    st_compuerta= "ON";
                }
                else{
                    stState4.setText("OFF");
                    st_compuerta= "OFF";
                }

                DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                noti.setCodigoFuncion("3");
                noti.setCorreo(isChecked ? st_correo4 : "OFF");
                noti.setPush("OFF");
                noti.setSms(isChecked ? st_push4 : "OFF");
                noti.setMotivo("");
                noti4= noti;
                appState.getListaNotificaciones().add(noti);
            }
        });
        // Refuses to turn on while st_compuerta is "OFF" and shows a toast. The reset to unchecked
        // re-runs this listener, which stores "OFF" and rebuilds noti4.
        correo4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    if(st_compuerta.equalsIgnoreCase("OFF")){
                        correo4.setChecked(false);
                        Toast.makeText(getApplicationContext(),"Habilite notificación compuerta.",Toast.LENGTH_LONG).show();
                    }
                    else {
                        st_correo4 = "ON";

                        DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                        noti.setCodigoFuncion("3");
                        noti.setCorreo("ON");
                        noti.setSms(st_push4);
                        noti.setPush("OFF");
                        noti.setMotivo("");
                        noti4 = noti;
                    }

                }
                else {
                    st_correo4 = "OFF";
                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("3");
                    noti.setCorreo("OFF");
                    noti.setPush("OFF");
                    noti.setSms(st_push4);
                    noti.setMotivo("");
                    noti4 = noti;

                }

            }
        });
        // Same guard on st_compuerta as correo4. A refused attempt ends in the else branch, which
        // writes "OFF" into Sms.
        push4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    if(st_compuerta.equalsIgnoreCase("OFF")) {
                        push4.setChecked(false);
                        Toast.makeText(getApplicationContext(),"Habilite notificación compuerta.",Toast.LENGTH_LONG).show();
                    }
                    else{
                        st_push4 = "ON";

                        DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                        noti.setCodigoFuncion("3");
                        noti.setCorreo(st_correo4);
                        noti.setSms("ON");
                        noti.setPush("OFF");
                        noti.setMotivo("");
                        noti4 = noti;
                    }
                }
                else{
                    st_push4 = "OFF";

                    DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
                    noti.setCodigoFuncion("3");
                    noti.setCorreo(st_correo4);
                    noti.setPush("OFF");
                    noti.setSms("OFF");
                    noti.setMotivo("");
                    noti4 = noti;
                }

            }
        });

        // Spinner entries in display order. The listener sends the chosen item text itself as
        // Motivo, so these strings are what the request carries for code "4".
        List<String> list = new ArrayList<String>();
        list.add("Habilitado");
        list.add("Opcion2");
        list.add("Opcion3");
        list.add("Opcion4");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spinner_sin_notificaciones.setAdapter(dataAdapter);

        // Set after the adapter. Each selection builds a new noti5 and also appends it to the
        // shared list.
        spinner_sin_notificaciones.setOnItemSelectedListener(new SinItemSelectedListener());

    }
    //************************************************************************************************************
    //************************************************************************************************************
    //***************************************** Envio a Funcion ******************************************
    //************************************************************************************************************
    //************************************************************************************************************

    private  void SendFuncion(String strFuncion)
    {
        // Shows an indeterminate, cancelable progress dialog before sending; it stays up until
        // activityReceiver gets a reply or the user cancels it.
        progress_loading = ProgressDialog.show(NotificacionesActivity.this, "Espere un momento ...", "Esperando Respuesta ...", true, true);
        // Location and customer id come from the default shared preferences; a missing key yields
        // an empty string, not null.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


        DatosServiciosDTOT datosSend = new DatosServiciosDTOT();
        datosSend.setFuncion(strFuncion);
        // Fixed values on every request; only the function code changes between calls.
        datosSend.setTipoProyecto("1");
        datosSend.setOrigenSolicitud("3");

        datosSend.setLatitud(sharedPrefs.getString(Constants.latitud,""));
        datosSend.setLongitud(sharedPrefs.getString(Constants.longitud,""));
        DatosPropietarioDTOT dp = new DatosPropietarioDTOT();
        // The owner carries only the customer id; for function "13" it is replaced below by a new
        // object built from the same preference.
        dp.setIdPropietario(sharedPrefs.getString(Constants.customer_id,""));
        datosSend.setPropietario(dp);


        // Agrega Dato de Movil
        if(strFuncion.equals("13")){
            // For function "13" the shared list is rebuilt from the five current DTOs in code
            // order "0" to "4". This discards every entry the listeners appended while the screen
            // was open. The mobile id is added and the rebuilt list is set as the request payload.
            appState.getListaNotificaciones().clear();
            appState.getListaNotificaciones().add(noti1);

            appState.getListaNotificaciones().add(noti2);

            appState.getListaNotificaciones().add(noti3);

            appState.getListaNotificaciones().add(noti4);

            appState.getListaNotificaciones().add(noti5);


            DatosPropietarioDTOT dp2 = new DatosPropietarioDTOT();
            dp2.setIdPropietario(sharedPrefs.getString(Constants.customer_id,""));
            datosSend.setPropietario(dp2);
            DatosMovilDTOT dm = new DatosMovilDTOT();
            dm.setIdMovil(sharedPrefs.getString(Constants.idMovil,""));
            datosSend.setMovil(dm);
            datosSend.setListaNotificaciones(appState.getListaNotificaciones());
        }



        // Convierte el Objeto a Json
        Gson gson = new Gson();

        // The whole request is serialised with Gson's default settings, which leave null fields
        // out of the JSON.
        String strJson = gson.toJson(datosSend);

        // Nothing is read back from sendData here; any reply is handled in activityReceiver.
        sendData = new ConexionTCP(getApplicationContext());
        sendData.sendData(strJson);
    }

    //************************************************************************************************************
    //************************************************************************************************************
    //******************************************** Botones *******************************************************
    //************************************************************************************************************
    //************************************************************************************************************

    public void  Confirmar(View v){
        // Public, with a View parameter, so it can serve as a click handler; it always sends
        // function "13".
        SendFuncion("13");
    }

    //************************************************************************************************************
    //************************************************************************************************************
    //************************************* Muestra Dialogo ******************************************************
    //************************************************************************************************************
    //************************************************************************************************************

    public  void MuestraAlertMensaje(String titulo, String msg){

        // Shows a dialog with a single OK button. The OK and cancel handlers are both empty, so
        // closing the dialog only dismisses it and the screen stays open. Exceptions while
        // building or showing it are only printed.
        Log.i(TAG," ================ SE MUESTRA MENSAJE EN ALERT : "+msg);
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(titulo);
            alert.setMessage(msg);
            alert.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            alert.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

            AlertDialog alertbox = alert.create();
            alertbox.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    //************************************************************************************************************
    //************************************************************************************************************
    //************************************* Proceso de Respuesta *************************************************
    //************************************************************************************************************
    //************************************************************************************************************

    public void ProcessRecepcion(String strFuncion, String strDatos){

        // Only the command "Respuesta" is acted on; any other command is logged and ignored.
        Log.i(TAG, "--------------------------- La Funcion: "+ strFuncion);
        Log.i(TAG, "--------------------------- Los Datos : "+ strDatos);
        if(strFuncion.equalsIgnoreCase("Respuesta")){

            Gson gson = new Gson() ;

            try {
                // Parses the reply body. Malformed JSON or a null Funcion throws, and the catch
                // below only prints it, so the screen stays open.
                DatosServiciosDTOT datosServicios = gson.fromJson (strDatos, DatosServiciosDTOT.class);

                Log.i(TAG, "--------------------------- Entra : "+ datosServicios.getFuncion());
                // A reply for function "13" confirms the save: a toast is shown and the screen
                // closes through finish(), which reports RESULT_CANCELED.
                if(datosServicios.getFuncion().equalsIgnoreCase("13")) {
                    Toast.makeText(getApplicationContext(),"Notificación enviada correctamente.",Toast.LENGTH_LONG).show();
                    finish();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //************************************************************************************************************
    //************************************************************************************************************
    //******************************** Receiver que Recibe Action ToActivity *************************************
    //************************************************************************************************************
    //************************************************************************************************************

    private final BroadcastReceiver activityReceiver = new BroadcastReceiver(){

        // Reads the CMD and DATOS extras, then tries to dismiss the progress dialog. That call
        // sits in its own try because progress_loading is null when no request has been sent yet.
        // A CMD of "error" shows DATOS in an alert, and anything else goes to ProcessRecepcion. A
        // broadcast without CMD fails with NullPointerException at the comparison.
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String strCMD = intent.getStringExtra("CMD");
            String strData = intent.getStringExtra("DATOS");
            try {
                progress_loading.dismiss();
            }
            catch (Exception ex){

            }
            if(strCMD.equalsIgnoreCase("error"))
                MuestraAlertMensaje("Mensaje Servidor",strData);
            else
                ProcessRecepcion(strCMD,strData);
        }
    };
    //************************************************************************************************************
    //************************************************************************************************************
    //*********************************** Libera Receiver al Terminar ********************************************
    //************************************************************************************************************
    //************************************************************************************************************

    @Override
    public void finish() {
        // Every exit path, a confirmed save included, sets RESULT_CANCELED with an empty intent
        // before closing.
        Intent resultIntent=new Intent();
        setResult(RESULT_CANCELED,resultIntent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. If that registration failed and was swallowed,
        // Android throws IllegalArgumentException here.
        unregisterReceiver(activityReceiver);
    }

    //************************************************************************************************************
    //************************************************************************************************************
    //******************************************* onCreate *******************************************************
    //************************************************************************************************************
    //************************************************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notificaciones);
        setTitle(" Notificaciones  ");
        // Enables the action bar up arrow; onOptionsItemSelected handles its tap by closing the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = getApplicationContext();
        // The application class must be Globales, or this cast throws ClassCastException.
        appState = ((Globales) context);


            // Defaults for codes "0" to "3" with every channel "OFF", so SendFuncion has a
            // complete object for each group even if the user never touches its switches.
            DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
            noti.setCorreo("OFF");
            noti.setSms("OFF");
            noti.setPush("OFF");
            noti.setMotivo("");
            noti.setCodigoFuncion("0");
            noti1 = noti;

            // These local names shadow the fields, which is why the assignments go through this.
            DatosNotificacionesDTO noti2 = new DatosNotificacionesDTO();
            noti2.setCorreo("OFF");
            noti2.setPush("OFF");
            noti2.setSms("OFF");
            noti2.setMotivo("");
            noti2.setCodigoFuncion("1");
            this.noti2 = noti2;

            DatosNotificacionesDTO noti3 = new DatosNotificacionesDTO();
            noti3.setCorreo("OFF");
            noti3.setPush("OFF");
            noti3.setSms("OFF");
            noti3.setMotivo("");
            noti3.setCodigoFuncion("2");
            this.noti3 = noti3;

            DatosNotificacionesDTO noti4 = new DatosNotificacionesDTO();
            noti4.setCorreo("OFF");
            noti4.setPush("OFF");
            noti4.setSms("OFF");
            noti4.setMotivo("");
            noti4.setCodigoFuncion("3");
            this.noti4 = noti4;


        // The receiver is registered before the layout is built, and a failed registration is
        // swallowed.
        if(activityReceiver != null) {
            //se registra el receptor
            try {
                registerReceiver(activityReceiver, new IntentFilter(ACTION_STRING_ACTIVITY));
            } catch (Exception ex) {
            }
        }

        // Must come before the setChecked calls below, which need the views and fire the listeners
        // installed here.
        ConfiguracionLayout();

        // A setChecked call that changes a switch's state fires its channel listener, which
        // updates st_correo, st_push, st_correo3 or st_push3 and rebuilds noti1 or noti3.
        correo.setChecked(appState.isSwitchCorreo());
        push.setChecked(appState.isSwitchSms());
        correo3.setChecked(appState.isBateriaCorreo());
        push3.setChecked(appState.isBateriaSms());

        // The string states from Globales are applied after the boolean ones and override them.
        // For example, isSwitchCorreo() true with getSt_correo() "OFF" leaves correo unchecked.
        // getSt_correo2 and getSt_sms2 drive the group "2" switches, and a null string here
        // throws.
        if(appState.getSt_correo().equalsIgnoreCase("OFF"))
            correo.setChecked(false);
        else
            correo.setChecked(true);

        if(appState.getSt_correo2().equalsIgnoreCase("OFF"))
            correo3.setChecked(false);
        else
            correo3.setChecked(true);

        if(appState.getSt_sms().equalsIgnoreCase("OFF"))
            push.setChecked(false);
        else
            push.setChecked(true);

        if(appState.getSt_sms2().equalsIgnoreCase("OFF"))
            push3.setChecked(false);
        else
            push3.setChecked(true);
    }

    //************************************************************************************************************
    //************************************************************************************************************
    //********************************************* Botones Navegacion *******************************************
    //************************************************************************************************************
    //************************************************************************************************************

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled: it closes through finish() and consumes the event. The other
        // listed keys fall through to the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME:
                Log.i(TAG,"Se Oprimio el Boton de Back");
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_SEARCH:
                break;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The action bar up arrow closes the screen the same way Back does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return(true);
        }

        return(super.onOptionsItemSelected(item));
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.i(TAG,"resumeeeen" );
    }

    /**
     * Spinner listener for code "4". Each selection builds a DTO with the chosen item text as
     * Motivo and empty channel fields, stores it in noti5 and appends it to the shared list.
     */
    public class SinItemSelectedListener implements AdapterView.OnItemSelectedListener{
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            DatosNotificacionesDTO noti = new DatosNotificacionesDTO();
            noti.setCodigoFuncion("4");
            noti.setMotivo(parent.getItemAtPosition(position).toString());
            noti.setCorreo("");
            noti.setPush("");
            noti.setSms("");
            noti5 = noti;
            appState.getListaNotificaciones().add(noti);
        }

        /**
         * When the selection is cleared, noti5 keeps its previous value.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent){

        }
    }

}
