/*
 * Immutable row for the history list: all eight values are fixed by the constructor, and
 * CustomAdapter shows name, type, and velocidad joined to kilometros.
 */
package com.zalrivex.usuario.Clases;

/**
 * Una fila de la lista del historico.
 */
public class DataModel {

    private String name;
    private String type;
    private String version_number;
    private String latitud;
    private String longitud;
    private String tipoReporte;
    private String velocidad;
    private String kilometros;

    /**
     * All eight parameters are Strings, so swapping two of them still compiles; keep the order
     * when calling.
     */
    public DataModel(String name, String type, String version_number, String latitud, String longitud,
                     String tipoReporte, String velocidad, String kilometros) {
        this.name = name;
        this.type = type;
        this.version_number = version_number;
        this.latitud = latitud;
        this.longitud = longitud;
        this.tipoReporte = tipoReporte;
        this.velocidad = velocidad;
        this.kilometros = kilometros;
    }

    public String getName() { return name; }

    public String getType() { return type; }

    public String getVersion_number() { return version_number; }

    public String getVelocidad() { return velocidad; }

    public String getKilometros() { return kilometros; }
}
