// Stand-in for the PDQute API server, which can't be had here. Start it with
//   java stubs/server/ApiServer.java PORT API_KEY FOLDER
// Any path ending in get_videos answers {"status":true,"videos":[...]} with the array in
// FOLDER/videos.json when the form field api_key is API_KEY, and {"status":false} otherwise; a
// path ending in analytics prints the event; any other path serves the file at that path in FOLDER.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {
    public static void main(String[] args) throws IOException {
        String key = args[1];
        Path folder = Paths.get(args[2]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (path.endsWith("/get_videos")) {
                String json = key.equals(form.get("api_key"))
                        ? "{\"status\":true,\"videos\":" + Files.readString(folder.resolve("videos.json")) + "}"
                        : "{\"status\":false}";
                send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/analytics")) {
                System.out.println("analytics: screen=" + form.get("screen") + " value=" + form.get("value"));
                send(exchange, 200, "{\"status\":true}".getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = folder.resolve(path.substring(1)).normalize();
                boolean found = file.startsWith(folder) && Files.isRegularFile(file);
                send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
            }
        });
        server.start();
        System.out.println("API stand-in listening on http://127.0.0.1:" + args[0]);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
