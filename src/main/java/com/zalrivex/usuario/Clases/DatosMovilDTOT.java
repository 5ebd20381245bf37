/*
 * One vehicle, id and plate; a login reply fills Globales' vehicle list with these, and the first
 * one's idMovil goes to preferences.
 */
package com.zalrivex.usuario.Clases;

public class DatosMovilDTOT {

    private String idMovil;
    private String movPlaca;

    public String getIdMovil() { return idMovil; }

    public void setIdMovil(String idMovil) { this.idMovil = idMovil; }

    public String getMovPlaca() { return movPlaca; }
}
