/*
 * Replacement for the game's order server, for the example and the tests: an HTTP server on
 * loopback that takes an order as JSON at /order, refuses one without a product id or whose price
 * isn't a positive number (400, with a message), and otherwise answers the order under a new id.
 */
package com.welretia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderServer {
    private final HttpServer server;

    /** Starts on a free port of this machine's loopback address. */
    public OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/order", this::newOrder);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/order";
    }

    public void stop() {
        server.stop(0);
    }

    private void newOrder(HttpExchange exchange) throws IOException {
        int status = 400;
        String answer;
        try {
            JSONObject order = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (order.optString("productId").isEmpty()) {
                answer = new JSONObject().put("message", "no product id").toString();
            } else if (!(order.optDouble("price") > 0)) {
                answer = new JSONObject().put("message", "price is not a positive number").toString();
            } else {
                answer = order.put("orderId", UUID.randomUUID().toString()).toString();
                status = 200;
            }
        } catch (JSONException e) {
            answer = "{\"message\":\"the order is not JSON\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
