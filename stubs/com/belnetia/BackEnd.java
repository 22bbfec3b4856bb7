/*
 * Stand-in for the back-end servers that ConfigAbsorb names (the game's servers, not rebuilt): a
 * small HTTP server on a free loopback port. It answers the ad config (/api/Gp/index, wrapped in the
 * request's "unknowkey" callback), the promotions (/api/Advert/gmgADIssue2) and their images
 * (/img/...), the MCC look-up (/Log/get_ipmcc), and takes every other post (the logs), answering
 * logAnswer. wrapConfig false answers the config unwrapped, as a server that ignores the callback. Each request is recorded and printed. start() also makes it the JVM's HTTP proxy, so
 * posts sent before pointConfigAbsorb() (to the placeholder hosts) reach it too and nothing leaves
 * this machine.
 */
package com.belnetia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

public class BackEnd {
    // "path body", in order of arrival
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public volatile String adConfig;
    public volatile String promotions;
    public volatile String mcc = "310";
    public volatile String logAnswer = "{\"status\":1}";
    public volatile boolean wrapConfig = true;
    private final HttpServer server;

    public BackEnd() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        adConfig = read(BackEnd.class.getClassLoader().getResourceAsStream("assets/absorb"));
        promotions = "{\"status\":1,\"data\":["
                + "{\"img_url\":\"http://" + host() + "/img/promo_one.png\",\"pack_name\":\"com.example.promo.one\",\"type\":1},"
                + "{\"img_url\":\"http://" + host() + "/img/promo_two.png\",\"pack_name\":\"com.example.promo.two\",\"type\":1}]}";
    }

    public static BackEnd start() throws Exception {
        BackEnd backEnd = new BackEnd();
        backEnd.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backEnd.server.getAddress().getPort()));
        return backEnd;
    }

    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void pointConfigAbsorb() {
        ConfigAbsorb.getInstance().setURL_HOST_1(host());
        ConfigAbsorb.getInstance().setURL_HOST_2(host());
        ConfigAbsorb.getInstance().setURL_HOST_3(host());
        ConfigAbsorb.getInstance().urlHostManager();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    // the bodies received at paths ending with this one
    public List<String> bodies(String path) {
        List<String> list = new ArrayList<String>();
        synchronized (received) {
            for (String request : received) {
                if (request.startsWith(path + " ")) {
                    list.add(request.substring(path.length() + 1));
                }
            }
        }
        return list;
    }

    private void answer(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            received.add(path + " " + body);
            System.out.println("[back end] " + path + " " + body);
            byte[] out;
            if (path.equals("/api/Gp/index")) {
                String wrapped = wrapConfig ? new JSONObject(body).getString("unknowkey") + "(" + adConfig + ")" : adConfig;
                out = wrapped.getBytes("utf-8");
            } else if (path.equals("/api/Advert/gmgADIssue2")) {
                out = promotions.getBytes("utf-8");
            } else if (path.startsWith("/img/")) {
                out = image(path.hashCode());
            } else if (path.equals("/Log/get_ipmcc")) {
                out = ("{\"status\":1,\"data\":\"" + mcc + "\"}").getBytes("utf-8");
            } else {
                out = logAnswer.getBytes("utf-8");
            }
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    // a promotion image: one solid colour a name
    private static byte[] image(int seed) throws Exception {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xff) / 255f, 0.6f, 0.8f)));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bos);
        return bos.toByteArray();
    }

    private static String read(InputStream is) throws Exception {
        if (is == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toString("utf-8");
    }
}
