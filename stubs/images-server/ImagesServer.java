/*
 * Stand-in for the images service (images.service.example, not reachable here), run apart from
 * the app: java stubs/images-server/ImagesServer.java <port> <folder>
 * POST /index/image/refresh (form page from 1, page_size) answers the Api<List<BgImage>> JSON with
 * that page of the folder's images in name order; GET /images/<name> serves an image's bytes.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagesServer {
    private static File folder;

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java ImagesServer.java <port> <folder>");
            System.exit(2);
        }
        folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/index/image/refresh", ImagesServer::refresh);
        server.createContext("/images/", ImagesServer::image);
        server.start();
        System.out.println("Serving " + folder.getAbsolutePath() + " on port " + args[0]);
    }

    private static List<String> imageNames() {
        String[] names = folder.list((dir, name) ->
                name.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)") && new File(dir, name).isFile());
        if (names == null) {
            return new ArrayList<>();
        }
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private static void refresh(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        int page;
        int pageSize;
        try {
            page = Integer.parseInt(form.get("page"));
            pageSize = Integer.parseInt(form.get("page_size"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "page and page_size must be numbers".getBytes(StandardCharsets.UTF_8));
            return;
        }
        List<String> names = imageNames();
        StringBuilder data = new StringBuilder();
        if (page >= 1 && pageSize >= 1) {
            long from = (long) (page - 1) * pageSize;
            for (long i = from; i < Math.min(names.size(), from + pageSize); i++) {
                String url = "/images/" + URLEncoder.encode(names.get((int) i), StandardCharsets.UTF_8).replace("+", "%20");
                data.append(data.length() == 0 ? "" : ",").append("{\"is_local\":true,\"url\":\"").append(url).append("\"}");
            }
        }
        String json = "{\"status\":true,\"msg\":\"ok\",\"data\":[" + data + "]}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        if (!"GET".equals(exchange.getRequestMethod()) || !imageNames().contains(name)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(new File(folder, name).toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
