// Stand-in for the three servers the app calls and that can't be had here (promo.example,
// stats.example and tracking.example), on 127.0.0.1 port 80; stubs/hosts points the names here.
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
    /** Installs reported to stats, by "package version". */
    public final Map<String, Integer> installs = new ConcurrentHashMap<>();
    /** Referrers reported to tracking, in order. */
    public final List<String> referrers = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Serves promo.example's /add/ files from promoDir. */
    public StandInServer(File promoDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/add/", exchange -> {
            File file = new File(promoDir, exchange.getRequestURI().getPath().substring("/add/".length()));
            if (file.isFile()) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/saveappcount.php", exchange -> {
            Map<String, String> query = query(exchange);
            int count = installs.merge(query.get("package") + " " + query.get("version"), 1, Integer::sum);
            answer(exchange, 200, String.valueOf(count).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/apps/callback.php", exchange -> {
            referrers.add(query(exchange).get("id"));
            answer(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        });
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
