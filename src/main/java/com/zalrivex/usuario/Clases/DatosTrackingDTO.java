/*
 * Only read in the app: Gson fills every field from the reply as a String. ConexionTCP puts the
 * same instances into both Globales.listaHistorico and Globales.listaTracking.
 */
package com.zalrivex.usuario.Clases;

/**
 * Un registro de posicion del vehiculo, tal como lo trae la respuesta "09".
 */
public class DatosTrackingDTO {

    private String fecha;
    private String latitud;
    private String longitud;
    private String direccion;
    /**
     * May arrive null; nothing here substitutes a default.
     */
    private String velocidad;
    private String kilometros;
    private String tipoReporte;
    private String idEstadoDescripcion;

    public String getFecha() { return fecha; }

    public String getLatitud() { return latitud; }

    public String getLongitud() { return longitud; }

    public String getDireccion() { return direccion; }

    public String getVelocidad() { return velocidad; }

    public String getKilometros() { return kilometros; }

    public String getTipoReporte() { return tipoReporte; }

    public String getIdEstadoDescripcion() { return idEstadoDescripcion; }
}
