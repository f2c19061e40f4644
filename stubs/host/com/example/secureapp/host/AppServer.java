/*
 * Stand-in for the app server that devices register with for push messages (GcmRegistrar posts
 * to <app_server_url>api/registerdevice). A plain HTTP server on 127.0.0.1: it keeps each
 * well-formed registration it receives and answers 200 for it, 400 for anything else.
 */
package com.example.secureapp.host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer implements AutoCloseable {

    private static final String[] FIELDS = {"deviceGcmRegistrationID", "emailKeyID", "deviceModelName"};

    private final HttpServer server;
    /** The registrations received, in order, as their JSON objects. */
    public final List<JsonObject> registrations = new CopyOnWriteArrayList<>();

    public AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/registerdevice", this::register);
        server.start();
    }

    /** The address to put in the app's "app_server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void register(HttpExchange exchange) throws IOException {
        int status = 400;
        try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject registration = new Gson().fromJson(body, JsonObject.class);
            boolean wellFormed = "POST".equals(exchange.getRequestMethod()) && registration != null;
            for (String field : FIELDS) {
                wellFormed = wellFormed && registration.has(field) && registration.get(field).isJsonPrimitive()
                        && !registration.get(field).getAsString().isEmpty();
            }
            if (wellFormed) {
                registrations.add(registration);
                status = 200;
            }
        } catch (RuntimeException e) {
            // Not JSON: a bad request.
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
