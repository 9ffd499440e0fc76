package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Stand-in for the online services the app asks (none is named in the code, and none can be had
 * here): a small HTTP server on 127.0.0.1 that answers from a folder. GET /themes gives the folder's
 * themes.json (with ${server} replaced by this server's address, for its picture links); GET
 * /search?title= gives, as a JSON array, the texts of the folder's .lrc files whose names hold the
 * title; GET /subtitle?name= gives that file; any other path gives the file at that path.
 */
public final class LocalServer {
    private final HttpServer server;
    private final File root;

    public LocalServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to put in the app's server settings. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = null;
        if (path.equals("/themes")) {
            File list = new File(root, "themes.json");
            if (list.isFile()) {
                body = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8)
                        .replace("${server}", getUrl()).getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.equals("/search")) {
            String title = param(query, "title").toLowerCase(Locale.ROOT);
            JSONArray texts = new JSONArray();
            File[] files = root.listFiles();
            for (File f : files == null ? new File[0] : files) {
                String name = f.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".lrc") && !title.isEmpty() && name.contains(title)) {
                    texts.put(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
                }
            }
            body = texts.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            String name = path.equals("/subtitle") ? param(query, "name") : path;
            File file = new File(root, name);
            if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String param(String query, String key) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
