package com.dortevik.zentimerlite2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the connect web service that the lite timer posts to, as a local HTTP
 * server on loopback. It keeps accounts and sessions in memory:
 * POST /devserve/ic_register (ZtLogin) registers an account when n1 is sent, else signs in; the
 * reply is {"r1":1,"r2":token} or {"r1":0,"e1":message}.
 * POST /devserve/addsessions (ZtConnect.uploadLogData) stores the sessions under "data".
 * POST /devserve/startsession (ZtConnect.uploadStartData) records a started sitting.
 * An unknown token is answered with 401; a token of the app's own accounts is known when
 * sharingAccounts says so (ItcLogin hands the app's token to the connect sync). start() sets the settings zentimer.login and
 * zentimer.connect (system properties that ZtLogin and ZtConnect read) to this server.
 */
public class ConnectServer {
    private final HttpServer server;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> emailByToken = new HashMap<>();
    private final Map<String, List<JsonObject>> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> started = new HashMap<>();
    private java.util.function.Predicate<String> appAccounts = token -> false;

    private ConnectServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/devserve/ic_register", ex -> reply(ex, register(body(ex))));
        server.createContext("/devserve/addsessions", ex -> reply(ex, store(sessions, body(ex), "data")));
        server.createContext("/devserve/startsession", ex -> reply(ex, store(started, body(ex), null)));
    }

    public static ConnectServer start() throws IOException {
        // The port of an earlier server, when it is free again: ZtConnect reads its setting once
        // per process (a static), so a later server keeps the address it read.
        String earlier = System.getProperty("zentimer.connect");
        ConnectServer s;
        try {
            s = new ConnectServer(earlier == null ? 0 : java.net.URI.create(earlier).getPort());
        } catch (java.net.BindException e) {
            s = new ConnectServer(0);
        }
        s.server.start();
        String base = "http://127.0.0.1:" + s.server.getAddress().getPort();
        System.setProperty("zentimer.login", base);
        System.setProperty("zentimer.connect", base);
        return s;
    }

    /** Takes the tokens that appAccounts knows (the app server's signed-in users) as accounts of its own. */
    public ConnectServer sharingAccounts(java.util.function.Predicate<String> appAccounts) {
        this.appAccounts = appAccounts;
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<JsonObject> sessions(String token) {
        return sessions.getOrDefault(token, new ArrayList<>());
    }

    private synchronized JsonObject register(JsonObject req) {
        String email = req.get("e1").getAsString();
        JsonObject account = accounts.get(email);
        JsonObject res = new JsonObject();
        if (req.has("n1")) {
            if (account != null)
                return error(res, "This email address is already registered");
            account = req;
            account.addProperty("token", UUID.randomUUID().toString());
            accounts.put(email, account);
            emailByToken.put(account.get("token").getAsString(), email);
        } else if (account == null || !account.get("p1").getAsString().equals(req.get("p1").getAsString())) {
            return error(res, "Wrong email address or password");
        }
        res.addProperty("r1", 1);
        res.addProperty("r2", account.get("token").getAsString());
        return res;
    }

    private synchronized JsonObject store(Map<String, List<JsonObject>> into, JsonObject req, String listName) {
        String token = req.get("r1").getAsString();
        if (!emailByToken.containsKey(token) && !appAccounts.test(token))
            return null;
        List<JsonObject> list = into.computeIfAbsent(token, t -> new ArrayList<>());
        if (listName == null) {
            list.add(req);
        } else {
            for (JsonElement e : req.getAsJsonArray(listName))
                list.add(e.getAsJsonObject());
        }
        JsonObject res = new JsonObject();
        res.addProperty("r1", 1);
        return res;
    }

    private static JsonObject error(JsonObject res, String message) {
        res.addProperty("r1", 0);
        res.addProperty("e1", message);
        return res;
    }

    private static JsonObject body(HttpExchange ex) {
        return JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange ex, JsonObject res) throws IOException {
        byte[] out = (res == null ? "unknown token" : res.toString()).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(res == null ? 401 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
