// Stand-in for the Google Drive server (www.googleapis.com, Drive API v3), which can't be had here: a small local
// HTTP server that stores the folders and files the real client library (google-api-services-drive) sends. The
// app's Drive client goes to it when the system property drive.root.url holds its rootUrl().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudServer {
    /** A file or folder as the server holds it; owner is the bearer token it came with. */
    public static final class StoredFile {
        public final String id, name, mimeType, parent, owner;
        public byte[] content;

        StoredFile(String id, String name, String mimeType, String parent, String owner) {
            this.id = id;
            this.name = name;
            this.mimeType = mimeType;
            this.parent = parent;
            this.owner = owner;
        }
    }

    private final HttpServer server;
    private final List<StoredFile> files = new ArrayList<>();
    private final Map<String, StoredFile> pendingUploads = new HashMap<>();

    private CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of this machine. */
    public static CloudServer start() throws IOException { return new CloudServer(); }

    public void stop() { server.stop(0); }

    public String rootUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public synchronized List<StoredFile> files() { return new ArrayList<>(files); }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String owner = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
            }
            if (path.equals("/drive/v3/files") && method.equals("GET")) {
                reply(exchange, 200, list(query.getOrDefault("q", ""), owner));
            } else if (path.equals("/drive/v3/files") && method.equals("POST")) {
                StoredFile file = create(new JSONObject(new String(body, StandardCharsets.UTF_8)), owner);
                file.content = new byte[0];
                reply(exchange, 200, new JSONObject().put("id", file.id));
            } else if (path.equals("/upload/drive/v3/files") && method.equals("POST")) {
                JSONObject metadata = new JSONObject(new String(body, StandardCharsets.UTF_8));
                String uploadId = String.valueOf(pendingUploads.size() + files.size() + 1);
                pendingUploads.put(uploadId, create(metadata, owner));
                files.remove(pendingUploads.get(uploadId));
                exchange.getResponseHeaders().add("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
                reply(exchange, 200, new JSONObject());
            } else if (path.equals("/upload/drive/v3/files") && method.equals("PUT") && pendingUploads.containsKey(query.get("upload_id"))) {
                StoredFile file = pendingUploads.remove(query.get("upload_id"));
                file.content = body;
                files.add(file);
                reply(exchange, 200, new JSONObject().put("id", file.id).put("name", file.name));
            } else {
                reply(exchange, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Not found: " + method + " " + path)));
            }
        } catch (JSONException e) {
            reply(exchange, 400, new JSONObject().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private StoredFile create(JSONObject metadata, String owner) {
        JSONArray parents = metadata.optJSONArray("parents");
        StoredFile file = new StoredFile(String.valueOf(files.size() + pendingUploads.size() + 1), metadata.optString("name"),
                metadata.optString("mimeType", "application/octet-stream"), parents == null ? null : parents.optString(0), owner);
        files.add(file);
        return file;
    }

    /** Answers a query such as "mimeType='X' and trashed=false and name='Y'": the owner's files that match. */
    private JSONObject list(String q, String owner) throws JSONException {
        Map<String, String> terms = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)='([^']*)'").matcher(q);
        while (m.find()) terms.put(m.group(1), m.group(2));
        JSONArray found = new JSONArray();
        for (StoredFile file : files) {
            if (!file.owner.equals(owner)) continue;
            if (terms.containsKey("name") && !terms.get("name").equals(file.name)) continue;
            if (terms.containsKey("mimeType") && !terms.get("mimeType").equals(file.mimeType)) continue;
            found.put(new JSONObject().put("id", file.id).put("name", file.name).put("mimeType", file.mimeType));
        }
        return new JSONObject().put("files", found);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int code, JSONObject json) throws IOException {
        reply(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
