/*
 * Stand-in for the vehicle-tracking server (the real one commands the vehicles and is not part of
 * this app). It listens on Constants.puerto, reads one JSON line per connection and answers one
 * JSON line, from the owners, vehicles and position records of a data file.
 */
package com.zalrivex.servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrivex.usuario.Spia.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServidorSpia {

    /** Every request received, in order. */
    public final List<JsonObject> solicitudes = new CopyOnWriteArrayList<>();

    private final JsonArray propietarios;
    private final JsonArray moviles;
    private final JsonArray registros;
    private ServerSocket serverSocket;
    private Thread hilo;

    public ServidorSpia(Path datos) throws IOException {
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(datos), StandardCharsets.UTF_8)).getAsJsonObject();
        propietarios = json.getAsJsonArray("propietarios");
        moviles = json.getAsJsonArray("moviles");
        registros = json.getAsJsonArray("registros");
    }

    public static void main(String[] args) throws IOException {
        ServidorSpia servidor = new ServidorSpia(Paths.get(args[0]));
        servidor.inicia(Constants.puerto);
        System.out.println("Servidor escuchando en " + Constants.servidor + ":" + Constants.puerto);
    }

    public void inicia(int puerto) throws IOException {
        serverSocket = new ServerSocket(puerto, 50, InetAddress.getByName(Constants.servidor));
        hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        atiende(socket);
                    } catch (IOException e) {
                        // closed, or the client went away
                    }
                }
            }
        });
        hilo.start();
    }

    /** Closes the port and waits until it is free again. */
    public void detiene() throws IOException, InterruptedException {
        serverSocket.close();
        hilo.join();
    }

    private void atiende(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String linea = in.readLine();
        if (linea == null) {
            return;
        }
        String respuesta;
        try {
            JsonObject solicitud = JsonParser.parseString(linea).getAsJsonObject();
            solicitudes.add(solicitud);
            respuesta = responde(solicitud).toString();
        } catch (RuntimeException e) {
            respuesta = error("Solicitud inválida.").toString();
        }
        Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        out.write(respuesta + "\n");
        out.flush();
    }

    synchronized JsonObject responde(JsonObject solicitud) {
        String funcion = texto(solicitud, "funcion");
        JsonObject propietario = solicitud.has("propietario") ? solicitud.getAsJsonObject("propietario") : new JsonObject();
        String idMovil = solicitud.has("movil") ? texto(solicitud.getAsJsonObject("movil"), "idMovil") : "";
        JsonObject respuesta = new JsonObject();
        respuesta.addProperty("funcion", funcion);

        switch (funcion) {
            case "01": {
                JsonObject dueno = busca(propietarios, "correoElectronico", texto(propietario, "correoElectronico"));
                if (dueno == null || !texto(dueno, "clave").equals(texto(propietario, "clave"))) {
                    return error("Usuario o clave incorrectos.");
                }
                JsonObject datos = new JsonObject();
                datos.addProperty("idPropietario", texto(dueno, "idPropietario"));
                datos.addProperty("correoElectronico", texto(dueno, "correoElectronico"));
                respuesta.add("propietario", datos);
                JsonArray lista = new JsonArray();
                for (JsonElement id : dueno.getAsJsonArray("moviles")) {
                    lista.add(busca(moviles, "idMovil", id.getAsString()));
                }
                respuesta.add("listaMoviles", lista);
                return respuesta;
            }
            case "15": {
                JsonObject dueno = busca(propietarios, "idPropietario", texto(propietario, "idPropietario"));
                if (dueno == null || !texto(dueno, "clave").equals(texto(propietario, "clave"))) {
                    return error("La clave anterior no es correcta.");
                }
                dueno.addProperty("clave", texto(propietario, "nuevaClave"));
                return respuesta;
            }
            case "14": {
                JsonObject crear = solicitud.getAsJsonObject("crearPropietario");
                JsonObject nuevo = crear.getAsJsonObject("propietario");
                if (busca(propietarios, "proDocumento", texto(nuevo, "proDocumento")) != null) {
                    return error("La cedula ya está registrada.");
                }
                nuevo.addProperty("idPropietario", String.valueOf(propietarios.size() + 1));
                for (JsonElement contacto : nuevo.getAsJsonArray("formaContacto")) {
                    if (texto(contacto.getAsJsonObject(), "idTipoContacto").equals("3")) {
                        nuevo.addProperty("correoElectronico", texto(contacto.getAsJsonObject(), "datos"));
                    }
                }
                JsonArray suyos = new JsonArray();
                for (JsonElement movil : crear.getAsJsonArray("asociaMoviles")) {
                    suyos.add(texto(movil.getAsJsonObject(), "idMovil"));
                }
                nuevo.add("moviles", suyos);
                nuevo.addProperty("clave", "");
                propietarios.add(nuevo);
                return respuesta;
            }
            case "10":
            case "13":
                // Functions 10 and 13 only check that the vehicle is known and send the request
                // back as the answer; nothing reaches a vehicle here, unlike the real server,
                // which commands the vehicles.
                return busca(moviles, "idMovil", idMovil) == null ? error("Vehículo no encontrado.") : solicitud;
            case "09": {
                if (busca(moviles, "idMovil", idMovil) == null) {
                    return error("Vehículo no encontrado.");
                }
                String desde = texto(solicitud, "fechaInicial"), hasta = texto(solicitud, "fechaFinal");
                JsonArray lista = new JsonArray();
                for (JsonElement elemento : registros) {
                    JsonObject registro = elemento.getAsJsonObject();
                    String dia = texto(registro, "fecha").substring(0, 10);
                    if (texto(registro, "idMovil").equals(idMovil) && dia.compareTo(desde) >= 0 && dia.compareTo(hasta) <= 0) {
                        lista.add(registro);
                    }
                }
                respuesta.add("listaTracking", lista);
                return respuesta;
            }
            default:
                return error("Función no soportada.");
        }
    }

    private static JsonObject busca(JsonArray lista, String campo, String valor) {
        for (JsonElement elemento : lista) {
            if (texto(elemento.getAsJsonObject(), campo).equalsIgnoreCase(valor)) {
                return elemento.getAsJsonObject();
            }
        }
        return null;
    }

    private static String texto(JsonObject objeto, String campo) {
        JsonElement valor = objeto.get(campo);
        return valor == null || valor.isJsonNull() ? "" : valor.getAsString();
    }

    private static JsonObject error(String mensaje) {
        JsonObject error = new JsonObject();
        error.addProperty("error", mensaje);
        return error;
    }
}
