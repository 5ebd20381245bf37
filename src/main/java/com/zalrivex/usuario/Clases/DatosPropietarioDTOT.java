/*
 * Owner data exchanged with the server. Login sends correoElectronico and clave, and from the "01"
 * reply ConexionTCP reads idPropietario and correoElectronico into preferences. The password, new
 * password, document, names and contact list have setters only, so they are written into requests
 * and never read back in this code.
 */
package com.zalrivex.usuario.Clases;

import java.util.ArrayList;

public class DatosPropietarioDTOT {

    private String idPropietario;
    private String correoElectronico;
    private String clave;
    private String nuevaClave;
    private String proDocumento;
    private String proNombre;
    private String proApellido;
    private ArrayList<DatosContactoDTO> formaContacto;

    public String getIdPropietario() { return idPropietario; }

    public void setIdPropietario(String idPropietario) { this.idPropietario = idPropietario; }

    public String getCorreoElectronico() { return correoElectronico; }

    public void setCorreoElectronico(String correoElectronico) { this.correoElectronico = correoElectronico; }

    public void setClave(String clave) { this.clave = clave; }

    public void setNuevaClave(String nuevaClave) { this.nuevaClave = nuevaClave; }

    public void setProDocumento(String proDocumento) { this.proDocumento = proDocumento; }

    public void setProNombre(String proNombre) { this.proNombre = proNombre; }

    public void setProApellido(String proApellido) { this.proApellido = proApellido; }

    public void setFormaContacto(ArrayList<DatosContactoDTO> formaContacto) { this.formaContacto = formaContacto; }
}
