/*
 * Owner-creation payload: the owner's data plus the vehicles to associate, nested as
 * crearPropietario in DatosServiciosDTOT.
 */
package com.zalrivex.usuario.Clases;

import java.util.ArrayList;

public class DatosCrearPropietarioAppDTO {

    private DatosPropietarioDTOT propietario;
    private ArrayList<DatosMovilDTOT> asociaMoviles;

    public void setPropietario(DatosPropietarioDTOT propietario) { this.propietario = propietario; }

    public void setAsociaMoviles(ArrayList<DatosMovilDTOT> asociaMoviles) { this.asociaMoviles = asociaMoviles; }
}
