// Stand-in for Google Drive's v2 REST API, which these machines cannot reach: an HTTP server on 127.0.0.1 that keeps
// folders and files (metadata and content), one drive per access token, and answers the calls that gds/ makes:
//   GET  /drive/v2/about                              the root folder's id
//   GET  /drive/v2/files?q=...                        files matching title='..', '..' in parents, mimeType = '..',
//                                                     trashed = true|false, joined by "and"
//   POST /drive/v2/files                              a new folder or file from the JSON metadata sent
//   PUT  /upload/drive/v2/files/<id>?uploadType=media the file's content
//   GET  /drive/v2/files/<id>                         its metadata, with a downloadUrl once it has content
//   GET  /drive/v2/files/<id>?alt=media               its content (the downloadUrl)
//   POST /drive/v2/files/<id>/trash                   moves it to the trash
// The token comes as "Authorization: Bearer <token>" or as ?access_token=<token>. Not shipped in the app.
// Run it alone: java -cp target/classes:<gson jar> com.google.drive.v2.LocalDriveServer [port]
package com.google.drive.v2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalDriveServer {
    private static final String ROOT = "root";
    private static final Pattern CLAUSE = Pattern.compile(
            "title\\s*=\\s*'(.*)'|'(.*)' in parents|mimeType\\s*=\\s*'(.*)'|trashed\\s*=\\s*(true|false)");

    private final HttpServer server;
    /** token -> (file id -> metadata), in insertion order */
    private final Map<String, Map<String, JsonObject>> drives = new HashMap<String, Map<String, JsonObject>>();
    private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
    private int lastId;

    private LocalDriveServer(int port) throws IOException {
        // headers and body go out as soon as written (without it each answer waits for the client's delayed ACK)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static LocalDriveServer start(int port) throws IOException {
        return new LocalDriveServer(port);
    }

    /** The root of the URLs: the Drive API is at getUrl() + "/drive/v2", uploads at getUrl() + "/upload/drive/v2". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        LocalDriveServer drive = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Drive v2 stand-in at " + drive.getUrl()
                + " (run the app's JVM with -Dmindboard.drive.url=" + drive.getUrl() + ")");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : query.get("access_token");
            String path = ex.getRequestURI().getPath();
            boolean upload = path.startsWith("/upload/");
            String[] parts = (upload ? path.substring(7) : path).split("/");
            if (token == null || token.isEmpty()) {
                reply(ex, 401, error(401, "Login Required"));
            } else if (parts.length < 4 || !"drive".equals(parts[1]) || !"v2".equals(parts[2])) {
                reply(ex, 404, error(404, "Not Found"));
            } else {
                route(ex, drive(token), upload, ex.getRequestMethod(), parts, query);
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, Map<String, JsonObject> drive, boolean upload, String method,
            String[] parts, Map<String, String> query) throws IOException {
        String[] rest = Arrays.copyOfRange(parts, 3, parts.length);
        if (rest.length > 1) {
            rest[1] = "id";
        }
        String call = method + " " + (upload ? "upload " : "") + String.join("/", rest);
        JsonObject file = parts.length > 4 ? drive.get(parts[4]) : null;
        if (parts.length > 4 && file == null) {
            reply(ex, 404, error(404, "File not found: " + parts[4]));
        } else if (call.equals("GET about")) {
            JsonObject about = new JsonObject();
            about.addProperty("kind", "drive#about");
            // Gives the fixed text "root"; Drive v2 accepts "root" as an alias, but its about
            // resource reports the root folder's real id.
            about.addProperty("rootFolderId", ROOT);
            reply(ex, 200, about);
        } else if (call.equals("GET files")) {
            // Every match comes back in one list, with maxResults ignored and no nextPageToken,
            // whereas Drive v2 pages its results.
            JsonArray items = new JsonArray();
            String q = query.get("q");
            for (JsonObject f : drive.values()) {
                Boolean match = q == null ? Boolean.TRUE : matches(f, q);
                if (match == null) {
                    reply(ex, 400, error(400, "Invalid query: " + q));
                    return;
                }
                if (match) {
                    items.add(resource(ex, f));
                }
            }
            JsonObject list = new JsonObject();
            list.addProperty("kind", "drive#fileList");
            list.add("items", items);
            reply(ex, 200, list);
        } else if (call.equals("POST files")) {
            file = JsonParser.parseString(new String(readBody(ex), StandardCharsets.UTF_8)).getAsJsonObject();
            // Ids here are "f" plus one counter shared by all tokens, unlike the long opaque ids
            // Drive hands out.
            file.addProperty("id", "f" + (++lastId));
            if (!file.has("parents")) {
                file.add("parents", JsonParser.parseString("[{\"id\":\"" + ROOT + "\"}]"));
            }
            file.addProperty("trashed", false);
            drive.put(file.get("id").getAsString(), file);
            reply(ex, 200, resource(ex, file));
        } else if (call.equals("PUT upload files/id") && "media".equals(query.get("uploadType"))) {
            contents.put(parts[4], readBody(ex));
            reply(ex, 200, resource(ex, file));
        } else if (call.equals("GET files/id") && "media".equals(query.get("alt"))) {
            byte[] content = contents.get(parts[4]);
            if (content == null) {
                reply(ex, 404, error(404, "File has no content"));
            } else {
                ex.sendResponseHeaders(200, content.length);
                ex.getResponseBody().write(content);
            }
        } else if (call.equals("GET files/id")) {
            reply(ex, 200, resource(ex, file));
        } else if (call.equals("POST files/id/trash")) {
            file.addProperty("trashed", true);
            reply(ex, 200, resource(ex, file));
        } else {
            reply(ex, 400, error(400, "Unsupported call: " + call));
        }
    }

    /**
     * Any non-empty token is accepted and gets a new, empty drive on first use, whereas Google
     * rejects a token it did not issue with 401.
     */
    private Map<String, JsonObject> drive(String token) {
        Map<String, JsonObject> drive = drives.get(token);
        if (drive == null) {
            drive = new LinkedHashMap<String, JsonObject>();
            drives.put(token, drive);
        }
        return drive;
    }

    /** true or false, or null for a query with a clause this server does not know. */
    private static Boolean matches(JsonObject file, String q) {
        // Only the four clause forms in CLAUSE, joined by "and", are understood; "or", "not",
        // "contains" and the other operators Drive v2 accepts give a 400 here.
        boolean all = true;
        for (String clause : q.trim().split("\\s+and\\s+")) {
            Matcher m = CLAUSE.matcher(clause.trim());
            if (!m.matches()) {
                return null;
            }
            if (m.group(1) != null) {
                all &= m.group(1).equals(text(file, "title"));
            } else if (m.group(2) != null) {
                boolean in = false;
                for (JsonElement parent : file.getAsJsonArray("parents")) {
                    in |= m.group(2).equals(text(parent.getAsJsonObject(), "id"));
                }
                all &= in;
            } else if (m.group(3) != null) {
                all &= m.group(3).equals(text(file, "mimeType"));
            } else {
                all &= Boolean.parseBoolean(m.group(4)) == file.get("trashed").getAsBoolean();
            }
        }
        return all;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : null;
    }

    /** The file as Drive v2 shows it: its metadata, the trash label, and where to download its content. */
    private JsonObject resource(HttpExchange ex, JsonObject file) {
        JsonObject r = file.deepCopy();
        String id = file.get("id").getAsString();
        r.addProperty("kind", "drive#file");
        r.remove("trashed");
        JsonObject labels = new JsonObject();
        labels.add("trashed", file.get("trashed"));
        r.add("labels", labels);
        byte[] content = contents.get(id);
        if (content != null) {
            r.addProperty("fileSize", String.valueOf(content.length));
            r.addProperty("downloadUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/drive/v2/files/"
                    + id + "?alt=media");
        }
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        JsonObject r = new JsonObject();
        r.add("error", e);
        return r;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }
}
