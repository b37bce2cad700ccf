package com.calbevex.easytouch;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/** The web server on this machine for the tests (TestBackends serves its files through it): each path answers a fixed text, or what a function makes of the request. */
public class LocalServer {

    private final HttpServer server;
    private final Map<String, byte[]> received = new ConcurrentHashMap<>();

    public LocalServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, String body) {
        serve(path, request -> body.getBytes(StandardCharsets.UTF_8));
    }

    /** answer gets the request's body as text, or its query when it has no body. */
    public void serve(String path, Function<String, byte[]> answer) {
        server.createContext(path, exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            received.put(path, request);
            byte[] bytes = answer.apply(request.length > 0 ? new String(request, StandardCharsets.UTF_8)
                    : exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** A JSON array of n hot words: {"title":"word<i>","url":"r/<i>"}. */
    public static String hotWords(int n) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append("{\"title\":\"word").append(i)
                    .append("\",\"url\":\"r/").append(i).append("\"}");
        }
        return json.append("]").toString();
    }

    /** The body of the last request to the path, or null. */
    public byte[] received(String path) {
        return received.get(path);
    }

    public void stop() {
        server.stop(0);
    }
}
