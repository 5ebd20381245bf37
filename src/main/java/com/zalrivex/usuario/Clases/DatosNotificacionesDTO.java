/*
 * One notification setting: a function code, the email, SMS and push channels, and a reason. In a
 * "13" reply, ConexionTCP handles codes "0" and "2" separately and reads only correo and sms,
 * mapping each to "ON" or "OFF".
 */
package com.zalrivex.usuario.Clases;

public class DatosNotificacionesDTO {

    private String codigoFuncion;
    private String correo;
    private String sms;
    private String push;
    private String motivo;

    public String getCodigoFuncion() { return codigoFuncion; }

    public void setCodigoFuncion(String codigoFuncion) { this.codigoFuncion = codigoFuncion; }

    public String getCorreo() { return correo; }

    public void setCorreo(String correo) { this.correo = correo; }

    public String getSms() { return sms; }

    public void setSms(String sms) { this.sms = sms; }

    public String getPush() { return push; }

    public void setPush(String push) { this.push = push; }

    public String getMotivo() { return motivo; }

    public void setMotivo(String motivo) { this.motivo = motivo; }
}
