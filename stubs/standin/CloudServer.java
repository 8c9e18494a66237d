// Stand-in for the Google Drive server (www.googleapis.com, Drive API v3) and the Dropbox API v2 servers
// (api.dropboxapi.com, content.dropboxapi.com), which can't be had here: a small local HTTP server that stores the
// folders and files the real client libraries (google-api-services-drive, dropbox-core-sdk) send. The app's Drive
// client goes to it when the system property drive.root.url holds its rootUrl(), its Dropbox client when
// dropbox.root.url does.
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
    /** A file or folder as the server holds it; owner is the bearer token it came with; path is its Dropbox path. */
    public static final class StoredFile {
        public final String id, name, mimeType, parent, owner;
        public String path;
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
    private final List<String> revokedTokens = new ArrayList<>();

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
            // Files are kept per Authorization header value, so a new access token sees none of
            // the files stored under an earlier one, whereas Drive and Dropbox tie files to the
            // account behind any of its tokens.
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
                // Only the id comes back and any fields parameter is ignored, while Drive by
                // default returns kind, id, name and mimeType.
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
            } else if (path.startsWith("/2/") && method.equals("POST")) {
                dropbox(exchange, path.substring(3), owner, body);
            } else {
                reply(exchange, 404, new JSONObject().put("error", new JSONObject().put("code", 404).put("message", "Not found: " + method + " " + path)));
            }
        } catch (JSONException e) {
            reply(exchange, 400, new JSONObject().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The Dropbox routes the app calls. The stand-in sign-in's token ("stand-in:" and the account's e-mail) names the
     * account; a path names a file or folder of that account, case aside.
     */
    private void dropbox(HttpExchange exchange, String route, String owner, byte[] body) throws IOException, JSONException {
        // Dropbox accepts only tokens it has issued, while here any token with this prefix passes
        // until it is revoked.
        if (!owner.startsWith("Bearer stand-in:") || revokedTokens.contains(owner)) {
            reply(exchange, 401, dropboxError("invalid_access_token/", new JSONObject().put(".tag", "invalid_access_token")));
            return;
        }
        String text = route.equals("files/upload") ? exchange.getRequestHeaders().getFirst("Dropbox-API-Arg") : new String(body, StandardCharsets.UTF_8);
        JSONObject arg = text.isEmpty() || text.equals("null") ? new JSONObject() : new JSONObject(text);
        StoredFile found = null;
        for (StoredFile file : files) {
            if (file.path != null && file.owner.equals(owner) && file.path.equalsIgnoreCase(arg.optString("path"))) found = file;
        }
        if (route.equals("users/get_current_account")) {
            reply(exchange, 200, account(owner.substring("Bearer stand-in:".length())));
        } else if (route.equals("files/get_metadata") && found == null) {
            reply(exchange, 409, dropboxError("path/not_found/", new JSONObject().put(".tag", "path").put("path", new JSONObject().put(".tag", "not_found"))));
        } else if (route.equals("files/get_metadata")) {
            reply(exchange, 200, metadata(found, arg));
        } else if (route.equals("files/create_folder_v2") && found != null) {
            reply(exchange, 409, dropboxError("path/conflict/folder/", new JSONObject().put(".tag", "path")
                    .put("path", new JSONObject().put(".tag", "conflict").put("conflict", new JSONObject().put(".tag", "folder")))));
        } else if (route.equals("files/create_folder_v2")) {
            reply(exchange, 200, new JSONObject().put("metadata", metadata(addAtPath(arg.getString("path"), "folder", owner), arg)));
        } else if (route.equals("files/upload")) {
            // The mode in Dropbox-API-Arg is ignored and an existing entry is overwritten, whereas
            // Dropbox's default add mode answers with a path conflict when the content differs.
            StoredFile file = found != null ? found : addAtPath(arg.getString("path"), "application/octet-stream", owner);
            file.content = body;
            reply(exchange, 200, metadata(file, arg));
        } else if (route.equals("auth/token/revoke")) {
            revokedTokens.add(owner);
            reply(exchange, 200, "null".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, dropboxError("route_not_found/", new JSONObject().put(".tag", "other")));
        }
    }

    /** A Dropbox entry at path, in the folder at its parent path when the account has one. */
    private StoredFile addAtPath(String path, String mimeType, String owner) {
        String parentPath = path.substring(0, path.lastIndexOf('/'));
        String parent = null;
        for (StoredFile file : files) {
            if (file.path != null && file.owner.equals(owner) && file.path.equalsIgnoreCase(parentPath)) parent = file.id;
        }
        StoredFile file = new StoredFile("id:" + (files.size() + pendingUploads.size() + 1), path.substring(path.lastIndexOf('/') + 1), mimeType, parent, owner);
        file.path = path;
        files.add(file);
        return file;
    }

    private static JSONObject metadata(StoredFile file, JSONObject arg) throws JSONException {
        JSONObject json = new JSONObject().put("name", file.name).put("id", file.id)
                .put("path_lower", file.path.toLowerCase()).put("path_display", file.path);
        if (file.mimeType.equals("folder")) return json.put(".tag", "folder");
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // server_modified, and client_modified when the argument has none, is the time of this
        // reply, so get_metadata shows a new time on each call, whereas Dropbox reports when the
        // file last changed.
        String now = format.format(new java.util.Date());
        return json.put(".tag", "file").put("client_modified", arg.optString("client_modified", now)).put("server_modified", now)
                .put("rev", String.format("%09x", Math.abs(java.util.Arrays.hashCode(file.content)))).put("size", file.content.length);
    }

    /** The account a token names: its e-mail, and a name and id made from it. */
    private JSONObject account(String email) throws JSONException {
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        String id = String.format("dbid:%035x", new java.math.BigInteger(1, email.getBytes(StandardCharsets.UTF_8))).substring(0, 40);
        return new JSONObject().put("account_id", id).put("email", email).put("email_verified", true).put("disabled", false)
                .put("name", new JSONObject().put("given_name", name).put("surname", "").put("familiar_name", name)
                        .put("display_name", name).put("abbreviated_name", name.substring(0, 1).toUpperCase()))
                .put("locale", "en").put("referral_link", rootUrl()).put("is_paired", false)
                .put("account_type", new JSONObject().put(".tag", "basic"))
                .put("root_info", new JSONObject().put(".tag", "user").put("root_namespace_id", "1").put("home_namespace_id", "1"));
    }

    private static JSONObject dropboxError(String summary, JSONObject error) throws JSONException {
        return new JSONObject().put("error_summary", summary).put("error", error);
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
        // Only quoted name= and mimeType= terms filter here, while Drive also applies the rest of
        // the query, such as trashed=false or a parent in parents, and splits long results into
        // pages, which this server never does.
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
