package com.alibaba.metrics.rest.server;

import com.alibaba.metrics.integrate.LoggerProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for the metrics HTTP server: the JDK's HTTP server on 127.0.0.1, port from the system
 * property com.alibaba.metrics.http_server.port (default 8006), answering GET with every registered
 * metric as one JSON object, each read when the request comes.
 */
public class MetricsHttpServer {
    public static final String PORT_PROPERTY = "com.alibaba.metrics.http_server.port";
    public static final Map<String, Callable<Object>> METRICS = new ConcurrentSkipListMap<String, Callable<Object>>();
    private HttpServer server;

    public synchronized void start() throws IOException {
        int port = Integer.parseInt(System.getProperty(PORT_PROPERTY, "8006"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every path gives the same flat JSON object of all metrics in this stub, unlike the
        // metrics library's server, whose REST resources answer on their own paths.
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                int status = "GET".equals(exchange.getRequestMethod()) ? 200 : 405;
                byte[] body = (status == 200 ? metricsJson() : "{}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        LoggerProvider.getLogger().info("metrics http server listening on 127.0.0.1:" + port);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String metricsJson() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Callable<Object>> metric : METRICS.entrySet()) {
            Object value;
            try {
                value = metric.getValue().call();
            } catch (Exception e) {
                value = null;
            }
            sb.append(sb.length() > 1 ? "," : "").append('"').append(metric.getKey()).append("\":").append(value);
        }
        return sb.append('}').toString();
    }
}
