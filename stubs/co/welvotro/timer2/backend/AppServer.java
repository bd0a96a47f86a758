package co.welvotro.timer2.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the old timer's app server (the G2 requests of co.welvotro.timer2.backend), as a
 * local HTTP server on loopback. Bodies are JSON or form; the token comes as "r1" and a request
 * without one is answered with 401. Every reply is {"data": ...}:
 * /meditation/start, /meditation/extend and /meditation/stop keep the token's running sitting
 * (started, extended, then moved to "finished"); /settings/update stores the settings under "data"
 * and /settings/list answers them; /app/begin stores the settings it carries and answers
 * {"apn": "success"} when push details came, with the stored settings; /boarding/update and
 * /medfriends/* are recorded, and /medfriends answers one page of those sitting now: every other
 * token's running sitting, with its start and duration. /sync/sessions keeps the token's sessions: each record sent is
 * stored (a new one gets a remote id; its flags kept as text, "" for none, as Session.parseJson
 * reads them) and answered as synced, with the token's next revision.
 * /sync_presets/upload keeps the token's presets: each one sent is stored (or dropped when sent
 * deleted) and answered, and the presets stored but not sent come back as behind.
 * /devserve/upload_image (ProfileImageUploader) stores the user's ("r1") picture, sent Base64 as
 * "i1", and answers {"m1": ...}, or {"e1": ...} when "i1" holds no Base64 bytes.
 * start() sets the setting timer2.api (a system property that BaseRequest reads) to this server.
 */
public class AppServer {
    private final HttpServer server;
    private final Map<String, BlockingQueue<JsonObject>> received = new HashMap<>();
    private final Map<String, JsonObject> running = new HashMap<>();
    private final Map<String, JsonArray> finished = new HashMap<>();
    private final Map<String, JsonElement> settings = new HashMap<>();
    private final Map<String, Map<Long, JsonObject>> synced = new HashMap<>();
    private final Map<String, Integer> revisions = new HashMap<>();
    private long nextRemoteId = 1;
    /** Each token's presets, by remote id: the record as last sent, data a JSON string. */
    private final Map<String, Map<Long, JsonObject>> presets = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static AppServer start() throws IOException {
        AppServer s = new AppServer();
        s.server.start();
        System.setProperty("timer2.api", "http://127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("timer2.api");
    }

    /** The next request received on path, waiting up to 5 s; null if none came. */
    public JsonObject next(String path) throws InterruptedException {
        return queue(path).poll(5, TimeUnit.SECONDS);
    }

    /** The sessions stored for token, by remote id. */
    public synchronized Map<Long, JsonObject> synced(String token) {
        return synced.getOrDefault(token, new HashMap<>());
    }

    /** The presets stored for token, by remote id. */
    public synchronized Map<Long, JsonObject> presets(String token) {
        return presets.getOrDefault(token, new HashMap<>());
    }

    /** The profile picture uploaded for the user id; null if none. */
    public synchronized byte[] picture(String userId) {
        return pictures.get(userId);
    }

    public synchronized JsonArray finished(String token) {
        return finished.getOrDefault(token, new JsonArray());
    }

    private synchronized BlockingQueue<JsonObject> queue(String path) {
        return received.computeIfAbsent(path, p -> new LinkedBlockingQueue<>());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : form(text);
        String token = req.has("r1") && !req.get("r1").isJsonNull() ? req.get("r1").getAsString() : "";
        JsonElement data = token.isEmpty() ? null : serve(path, token, req);
        queue(path).add(req);
        String reply = reply(data);
        if (path.equals("/devserve/upload_image") && data != null) reply = data.toString();
        if (path.startsWith("/sync/") || path.equals("/sync_presets/upload")) {
            JsonObject sync = new JsonObject();
            sync.addProperty("revision", revisions.getOrDefault(token, 0));
            sync.add("payload", data);
            reply = sync.toString();
        }
        byte[] out = (token.isEmpty() ? "unknown token" : reply).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(token.isEmpty() ? 401 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonElement serve(String path, String token, JsonObject req) {
        switch (path) {
            case "/meditation/start":
                running.put(token, req);
                return JsonNull.INSTANCE;
            case "/meditation/extend":
                if (running.containsKey(token)) running.get(token).add("ends", req.get("ends"));
                return JsonNull.INSTANCE;
            case "/meditation/stop":
                running.remove(token);
                finished.computeIfAbsent(token, t -> new JsonArray()).add(req);
                return JsonNull.INSTANCE;
            case "/settings/update":
                settings.put(token, req.get("data"));
                return settings.get(token);
            case "/settings/list":
                return settings.getOrDefault(token, new JsonArray());
            case "/app/begin":
                JsonObject sent = req.getAsJsonObject("settings");
                if (sent != null && sent.has("data")) settings.put(token, sent.get("data"));
                JsonObject begin = new JsonObject();
                if (req.has("apn")) begin.addProperty("apn", "success");
                JsonObject stored = new JsonObject();
                stored.add("data", settings.getOrDefault(token, new JsonArray()));
                begin.add("settings", stored);
                return begin;
            case "/medfriends":
                JsonArray sitting = new JsonArray();
                for (Map.Entry<String, JsonObject> e : running.entrySet()) {
                    if (e.getKey().equals(token)) continue;
                    JsonObject start = e.getValue();
                    JsonObject meditator = new JsonObject();
                    meditator.addProperty("pref_id", "meditator-" + Integer.toHexString(e.getKey().hashCode()));
                    meditator.add("started", start.get("t1"));
                    meditator.add("duration", start.get("d1"));
                    sitting.add(meditator);
                }
                JsonObject page = new JsonObject();
                page.addProperty("count", sitting.size());
                page.add("list", sitting);
                page.addProperty("is_last", true);
                page.addProperty("full_list", sitting.size());
                return page;
            case "/sync/sessions":
                Map<Long, JsonObject> sessions = synced.computeIfAbsent(token, t -> new HashMap<>());
                JsonArray records = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("payload")) {
                    JsonObject record = e.getAsJsonObject().deepCopy();
                    if (!record.has("remoteId") || record.get("remoteId").isJsonNull())
                        record.addProperty("remoteId", nextRemoteId++);
                    JsonObject data = record.getAsJsonObject("data");
                    if (data.get("flags") == null || data.get("flags").isJsonNull()) data.addProperty("flags", "");
                    record.addProperty("status", "synced");
                    sessions.put(record.get("remoteId").getAsLong(), record);
                    records.add(record);
                }
                revisions.merge(token, 1, Integer::sum);
                return records;
            case "/sync_presets/upload": {
                // Each preset sent is kept (a new one gets a remote id, also written
                // into its data) and answered as synced, a deleted one is dropped and answered as
                // deleted; the token's other presets (sent from elsewhere) come back as behind.
                Map<Long, JsonObject> kept = presets.computeIfAbsent(token, t -> new HashMap<>());
                JsonArray answer = new JsonArray();
                java.util.Set<Long> answered = new java.util.HashSet<>();
                for (JsonElement e : JsonParser.parseString(req.get("payload").getAsString()).getAsJsonArray()) {
                    JsonObject record = e.getAsJsonObject().deepCopy();
                    if (!record.has("remoteId") || record.get("remoteId").isJsonNull())
                        record.addProperty("remoteId", nextRemoteId++);
                    long remoteId = record.get("remoteId").getAsLong();
                    JsonObject data = JsonParser.parseString(record.get("data").getAsString()).getAsJsonObject();
                    data.addProperty("remote_id", remoteId);
                    answered.add(remoteId);
                    if ("d".equals(record.get("status").getAsString())) {
                        kept.remove(remoteId);
                    } else {
                        record.addProperty("status", "synced");
                        data.addProperty("sync", "synced");
                        kept.put(remoteId, record);
                    }
                    record.addProperty("data", data.toString());
                    answer.add(record);
                }
                for (Map.Entry<Long, JsonObject> e : kept.entrySet()) {
                    if (answered.contains(e.getKey())) continue;
                    JsonObject behind = e.getValue().deepCopy();
                    behind.addProperty("status", "yrb");
                    answer.add(behind);
                }
                revisions.merge(token, 1, Integer::sum);
                return answer;
            }
            case "/devserve/upload_image":
                JsonObject upload = new JsonObject();
                byte[] image;
                try {
                    image = java.util.Base64.getDecoder().decode(req.has("i1") ? req.get("i1").getAsString() : "");
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length > 0) {
                    pictures.put(token, image);
                    upload.addProperty("m1", "Profile image uploaded");
                } else {
                    upload.addProperty("e1", "No image");
                }
                return upload;
            default:
                return JsonNull.INSTANCE;
        }
    }

    private static String reply(JsonElement data) {
        JsonObject res = new JsonObject();
        res.add("data", data);
        return res.toString();
    }

    private static JsonObject form(String text) {
        JsonObject req = new JsonObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) req.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return req;
    }
}
