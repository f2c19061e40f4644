package com.example.secureapp.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the static map server (Google Static Maps, which location.GeoCoder fetches with
 * URL.openStream): a local HTTP server on 127.0.0.1 that draws a PNG of the requested
 * size=WxH, a plain background with a grid and a red marker at the centre, where the requested
 * center is. Tests start it and point the app's "static_map_url" setting at url().
 */
public class StaticMapServer {

    private static final Pattern SIZE = Pattern.compile("(?:^|&)size=(\\d+)x(\\d+)");
    private final HttpServer server;

    public StaticMapServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/staticmap", this::draw);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/staticmap";
    }

    public void stop() {
        server.stop(0);
    }

    private void draw(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Matcher size = SIZE.matcher(query == null ? "" : query);
        if (!size.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        int width = Integer.parseInt(size.group(1));
        int height = Integer.parseInt(size.group(2));

        BufferedImage map = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = map.createGraphics();
        g.setColor(new Color(0xEDE9DF));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(0xCFC8B8));
        for (int i = 0; i < Math.max(width, height); i += 40) {
            g.drawLine(i, 0, i, height);
            g.drawLine(0, i, width, i);
        }
        g.setColor(Color.RED);
        g.fillOval(width / 2 - 7, height / 2 - 20, 14, 14);
        g.fillPolygon(new int[]{width / 2 - 6, width / 2 + 6, width / 2},
                new int[]{height / 2 - 10, height / 2 - 10, height / 2}, 3);
        g.dispose();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(map, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream body = exchange.getResponseBody()) {
            png.writeTo(body);
        }
    }
}
