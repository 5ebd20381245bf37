/*
 * One contact entry, a type id plus its data, serialized by Gson inside the owner's formaContacto
 * list.
 */
package com.zalrivex.usuario.Clases;

public class DatosContactoDTO {

    private String idTipoContacto;
    private String datos;

    public void setIdTipoContacto(String idTipoContacto) { this.idTipoContacto = idTipoContacto; }

    public void setDatos(String datos) { this.datos = datos; }
}
