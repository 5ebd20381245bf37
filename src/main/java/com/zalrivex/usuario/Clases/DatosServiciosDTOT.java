/*
 * One envelope serves both requests and replies: funcion names the operation, and each request
 * fills only what that operation uses, leaving the rest null. With Gson's default settings, null
 * fields are left out of the JSON. ConexionTCP reads funcion before sending to pick the broadcast
 * action, then parses the reply line into this same class. A reply with a non-null error becomes
 * an error broadcast. Otherwise Guarda copies propietario, listaMoviles, listaTracking, funciones
 * or listaNotificaciones into shared state according to the reply's funcion.
 */
package com.zalrivex.usuario.Clases;

import java.util.ArrayList;

/**
 * Trama que se envia al servidor y que vuelve en su respuesta (serializada con Gson).
 */
public class DatosServiciosDTOT {

    /**
     * A two-character code such as "01" or "09", compared as a String. Screens and Guarda act on
     * the reply's own value, so the reply must carry it.
     */
    private String funcion;
    private String tipoProyecto;
    private String origenSolicitud;
    private String latitud;
    private String longitud;
    private String fechaInicial;
    private String fechaFinal;
    /**
     * Any non-null value, even an empty one, makes ConexionTCP treat the whole reply as an error
     * and show this text.
     */
    private String error;
    private DatosPropietarioDTOT propietario;
    private DatosMovilDTOT movil;
    private DatosCrearPropietarioAppDTO crearPropietario;
    private ArrayList<DatosFuncionesDTO> funciones;
    private ArrayList<DatosNotificacionesDTO> listaNotificaciones;
    private ArrayList<DatosTrackingDTO> listaTracking;
    private ArrayList<DatosMovilDTOT> listaMoviles;

    public String getFuncion() { return funcion; }

    public void setFuncion(String funcion) { this.funcion = funcion; }

    public void setTipoProyecto(String tipoProyecto) { this.tipoProyecto = tipoProyecto; }

    public void setOrigenSolicitud(String origenSolicitud) { this.origenSolicitud = origenSolicitud; }

    public void setLatitud(String latitud) { this.latitud = latitud; }

    public void setLongitud(String longitud) { this.longitud = longitud; }

    public void setFechaInicial(String fechaInicial) { this.fechaInicial = fechaInicial; }

    public void setFechaFinal(String fechaFinal) { this.fechaFinal = fechaFinal; }

    public String getError() { return error; }

    public DatosPropietarioDTOT getPropietario() { return propietario; }

    public void setPropietario(DatosPropietarioDTOT propietario) { this.propietario = propietario; }

    public void setMovil(DatosMovilDTOT movil) { this.movil = movil; }

    public void setCrearPropietario(DatosCrearPropietarioAppDTO crearPropietario) { this.crearPropietario = crearPropietario; }

    public ArrayList<DatosFuncionesDTO> getFunciones() { return funciones; }

    public void setFunciones(ArrayList<DatosFuncionesDTO> funciones) { this.funciones = funciones; }

    public ArrayList<DatosNotificacionesDTO> getListaNotificaciones() { return listaNotificaciones; }

    public void setListaNotificaciones(ArrayList<DatosNotificacionesDTO> listaNotificaciones) { this.listaNotificaciones = listaNotificaciones; }

    public ArrayList<DatosTrackingDTO> getListaTracking() { return listaTracking; }

    public ArrayList<DatosMovilDTOT> getListaMoviles() { return listaMoviles; }
}
