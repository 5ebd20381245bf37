/*
 * One entry of the funciones list. For a "10" reply, ConexionTCP reads only the first entry's
 * codigoFuncion, mapping "00" to "apagado" and "01" to "encendido". The report and speed-limit
 * values only have setters and travel as Strings.
 */
package com.zalrivex.usuario.Clases;

public class DatosFuncionesDTO {

    private String codigoFuncion;
    private String reporteTiempo;
    private String reporteDistancia;
    private String limiteVelocidad;

    public String getCodigoFuncion() { return codigoFuncion; }

    public void setCodigoFuncion(String codigoFuncion) { this.codigoFuncion = codigoFuncion; }

    public void setReporteTiempo(String reporteTiempo) { this.reporteTiempo = reporteTiempo; }

    public void setReporteDistancia(String reporteDistancia) { this.reporteDistancia = reporteDistancia; }

    public void setLimiteVelocidad(String limiteVelocidad) { this.limiteVelocidad = limiteVelocidad; }
}
