/*
 * Application subclass holding state that lives as long as the process: lists, the vehicle on/off
 * state and notification flags. ConexionTCP's Guarda writes to it on the main thread just before
 * each broadcast, and screens read it afterwards. The list getters return the live lists, so a
 * caller that clears or adds changes what every screen sees. Nothing here is persisted, so all of
 * it resets when the process restarts.
 */
package com.zalrivex.usuario.Spia;

import android.app.Application;

import com.zalrivex.usuario.Clases.DatosFuncionesDTO;
import com.zalrivex.usuario.Clases.DatosMovilDTOT;
import com.zalrivex.usuario.Clases.DatosNotificacionesDTO;
import com.zalrivex.usuario.Clases.DatosTrackingDTO;

import java.util.ArrayList;

/**
 * Estado compartido por las pantallas. ConexionTCP lo llena con lo que trae cada respuesta.
 */
public class Globales extends Application {

    /**
     * Each list starts empty and has no setter, so it is never null and is only changed in place.
     */
    private ArrayList<DatosFuncionesDTO> funciones = new ArrayList<DatosFuncionesDTO>();
    private ArrayList<DatosTrackingDTO> listaHistorico = new ArrayList<DatosTrackingDTO>();
    private ArrayList<DatosTrackingDTO> listaTracking = new ArrayList<DatosTrackingDTO>();
    private ArrayList<DatosMovilDTOT> listaMoviles = new ArrayList<DatosMovilDTOT>();
    private ArrayList<DatosNotificacionesDTO> listaNotificaciones = new ArrayList<DatosNotificacionesDTO>();

    /**
     * Null until a "10" reply with code "00" or "01" sets it to "apagado" or "encendido".
     */
    private String estado_ApagadoVehiculo;

    /**
     * These mirror the ON/OFF Strings below: the switch pair belongs to notification code "0" and
     * the bateria pair to code "2", and Guarda sets each boolean together with its String.
     */
    private boolean switchCorreo, switchSms, bateriaCorreo, bateriaSms;
    /**
     * They start as "OFF", matching the false booleans, so both forms agree before any "13" reply
     * arrives.
     */
    private String st_correo = "OFF", st_correo2 = "OFF", st_sms = "OFF", st_sms2 = "OFF";

    public ArrayList<DatosFuncionesDTO> getFunciones() { return funciones; }

    public ArrayList<DatosTrackingDTO> getListaHistorico() { return listaHistorico; }

    public ArrayList<DatosTrackingDTO> getListaTracking() { return listaTracking; }

    public ArrayList<DatosMovilDTOT> getListaMoviles() { return listaMoviles; }

    public ArrayList<DatosNotificacionesDTO> getListaNotificaciones() { return listaNotificaciones; }

    public String getEstado_ApagadoVehiculo() { return estado_ApagadoVehiculo; }

    public void setEstado_ApagadoVehiculo(String estado_ApagadoVehiculo) { this.estado_ApagadoVehiculo = estado_ApagadoVehiculo; }

    public boolean isSwitchCorreo() { return switchCorreo; }

    public void setSwitchCorreo(boolean switchCorreo) { this.switchCorreo = switchCorreo; }

    public boolean isSwitchSms() { return switchSms; }

    public void setSwitchSms(boolean switchSms) { this.switchSms = switchSms; }

    public boolean isBateriaCorreo() { return bateriaCorreo; }

    public void setBateriaCorreo(boolean bateriaCorreo) { this.bateriaCorreo = bateriaCorreo; }

    public boolean isBateriaSms() { return bateriaSms; }

    public void setBateriaSms(boolean bateriaSms) { this.bateriaSms = bateriaSms; }

    public String getSt_correo() { return st_correo; }

    public void setSt_correo(String st_correo) { this.st_correo = st_correo; }

    public String getSt_correo2() { return st_correo2; }

    public void setSt_correo2(String st_correo2) { this.st_correo2 = st_correo2; }

    public String getSt_sms() { return st_sms; }

    public void setSt_sms(String st_sms) { this.st_sms = st_sms; }

    public String getSt_sms2() { return st_sms2; }

    public void setSt_sms2(String st_sms2) { this.st_sms2 = st_sms2; }
}
