/*
 * Serves two form-post endpoints, login auth and prepay, from a JDK HttpServer on a free loopback
 * port, and puts its address into the system property taltevel.server; start returns at once when
 * that property is already set, so one server lasts the whole JVM. Each request body is
 * URL-decoded into a map and answered as JSON, and bad JSON in data gets status 400.
 */
package com.taltevel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's login-auth server and the channel's prepay server, which cannot be had
 * here: a JDK HttpServer on 127.0.0.1 that takes their form posts. start() points the plug-in at
 * it through the setting "taltevel.server", unless a run has set that itself.
 */
public class ChannelServer {
    private static final AtomicLong payMentIds = new AtomicLong(System.currentTimeMillis());

    public static synchronized void start() throws IOException {
        if (System.getProperty("taltevel.server") != null) {
            return;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/login/auth", exchange -> answer(exchange, ChannelServer::loginAuth));
        server.createContext("/pay/prepay", exchange -> answer(exchange, ChannelServer::prepay));
        server.start();
        System.setProperty("taltevel.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Signs in the channel's user when the post carries its id and the token in data. */
    private static JSONObject loginAuth(Map<String, String> params) throws JSONException {
        String userId = params.get("userId");
        String token = params.containsKey("data") ? new JSONObject(params.get("data")).optString("token") : "";
        JSONObject answer = new JSONObject();
        if (userId == null || userId.isEmpty() || token.isEmpty()) {
            return answer.put("ret_status", 0);
        }
        return answer.put("ret_status", 1).put("data", new JSONObject().put("userId", userId).put("token", token));
    }

    /** Opens an order with a new id for a signed-in user and an amount above nothing. */
    private static JSONObject prepay(Map<String, String> params) throws JSONException {
        String userName = params.get("userName");
        String money = params.getOrDefault("chargeMoney", "");
        if (userName == null || userName.isEmpty() || !money.matches("[0-9]*\\.?[0-9]+") || Double.parseDouble(money) <= 0) {
            return new JSONObject().put("result", "0");
        }
        return new JSONObject().put("result", "1").put("payMentId", "PM" + payMentIds.incrementAndGet())
                .put("expandInfo", params.get("expandInfo"));
    }

    private interface Answer {
        JSONObject of(Map<String, String> params) throws JSONException;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, Answer answer) throws IOException {
        int status = 200;
        String text;
        try {
            text = answer.of(form(exchange)).toString();
        } catch (JSONException e) {
            status = 400;
            text = "{\"status\":400,\"error\":\"bad data\"}";
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
