/*
 * Preference keys shared by the screens and ConexionTCP, plus the host and port every request
 * connects to; renaming a key leaves values stored under the old name unreachable.
 */
package com.zalrivex.usuario.Spia;

/**
 * Claves de las preferencias compartidas y direccion del servidor de la aplicacion.
 */
public class Constants {

    public static final String latitud = "latitud";
    public static final String longitud = "longitud";
    public static final String customer_id = "customer_id";
    public static final String customer_email = "customer_email";
    public static final String idMovil = "idMovil";

    public static final String servidor = "127.0.0.1";
    public static final int puerto = 5055;
}
