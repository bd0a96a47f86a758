package co.welvotro.android.network.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the old native app's backend (the REST services of InsightService, UsersApiRetrofit),
 * as a local HTTP server on loopback that keeps its users in memory. The token comes as
 * "Authorization: Bearer ..."; a users call without a known token gets 401, an unknown id 404.
 * GET /api/v1/search/city?term=&size= searches its small city list by name (no token needed);
 * GET /api/v1/users/me answers the token's user; PATCH /api/v1/users/me sets the profile fields
 * sent ("location" is a city id, "" clears it; an unknown city is 404); GET /api/v1/users/me/email;
 * POST /api/v1/users/me/events/registration_complete records the event on the user;
 * GET /api/v1/users/{id}/generated_id. The other calls of a known token are kept: a library item's
 * bookmark, listen_private, repeat_mode and sleep_mode are set by PUT, cleared by DELETE and read
 * (true or false) by GET; any other path keeps the body of the last POST, PUT or PATCH (the
 * settings of /settings/update are read at /settings/list), GET answers it or 404, DELETE drops it.
 * Courses: two courses (a free and a premium one, each day with a poll), their reviews and polls
 * answered in memory (see courses(...)). One library of items (see library(...)): the search, the
 * see-all lists, a publisher's followers and the library's pages are answered from it (see pages(...)),
 * the filter screen counts it, and each item is played from it: its media is a WAV tone of the item's
 * length that the server makes and serves itself (see libraryItem(...)).
 * start() sets the setting insight.api (a system property,
 * read by InsightApi) to this server.
 */
public class ApiServer {
    private final HttpServer server;
    private final Map<Long, JsonObject> cities = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, Set<String>> flags = new HashMap<>();
    private final Map<String, Map<String, JsonElement>> kept = new HashMap<>();
    private static final Set<String> FLAGS = Set.of("bookmark", "listen_private", "repeat_mode", "sleep_mode");

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // media streams run alongside the other calls
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        city(1, "Amsterdam", 52.37, 4.90);
        city(2, "Berlin", 52.52, 13.40);
        city(3, "Boston", 42.36, -71.06);
        city(4, "Lisbon", 38.72, -9.14);
        city(5, "London", 51.51, -0.13);
        city(6, "Melbourne", -37.81, 144.96);
        city(7, "San Francisco", 37.77, -122.42);
        city(8, "Sydney", -33.87, 151.21);
        courses();
        dailyInsight("Begin again", "Each breath is a new start.", "Ada Lane", "2026-12-01");
        dailyInsight("Rest is enough", "You do not have to earn rest.", "Ravi Moss", "2026-12-02");
        dailyInsight("Small steps", "Five quiet minutes still count.", "Ada Lane", "2026-12-03");
        // The library: id, title, length in seconds, publisher, content type, topic and tags.
        item("li-1", "Body Scan for Beginners", 20, "p1", "Ada Lane", "guided", "Body scan", "en", "beginner", "sleep", "without_music", "female_voice");
        item("li-2", "Evening Wind Down", 45, "p2", "Ravi Moss", "music", "Ambient", "en", "beginner", "sleep", "with_music");
        item("l1", "Body Scan for Sleep", 1200, "p2", "Ravi Moss", "guided", "Body scan", "de", "beginner", "anxiety", "with_music", "female_voice");
        item("l2", "Morning Breath", 720, "p1", "Ada Lane", "guided", "Breath", "en", "experienced", "focus", "with_music", "male_voice");
        item("l3", "Loving Kindness", 2100, "p1", "Ada Lane", "guided", "Loving kindness", "fr", "experienced", "sleep", "without_music", "male_voice");
        item("l4", "Sleep Story: The Lake", 900, "p2", "Ravi Moss", "talks", "Stress", "de", "beginner", "anxiety", "without_music", "male_voice");
        item("l5", "Walking Meditation", 480, "p1", "Ada Lane", "guided", "Breath", "es", "beginner", "focus", "without_music", "female_voice");
        item("l6", "Rain and Breath", 3600, "p2", "Ravi Moss", "music", "Piano", "en", "experienced", "focus", "with_music");
    }

    // misc ----------------------------------------------------------------------------------
    /** The daily insights, oldest first. */
    private final java.util.List<JsonObject> dailyInsights = new java.util.ArrayList<>();

    /** The tags of the library's items: one of each kind. */
    private static final java.util.List<Set<String>> TAG_KINDS = java.util.List.of(Set.of("en", "de", "fr", "es"),
            Set.of("beginner", "experienced"), Set.of("sleep", "anxiety", "focus"), Set.of("with_music", "without_music"),
            Set.of("female_voice", "male_voice"));

    /**
     * GET /api/v1/library_items/count?content_type=&length=&filters=&topic= counts the library's items of the
     * content type whose length (in whole minutes, rounded up) is in the range ("0_5", "5_10", ..., "30_"; empty for any) and topic,
     * and that have, for each kind of tag among the filters, one of those tags; GET
     * /api/v1/library_items/topics?content_type= lists the topics of a content type's items.
     */
    private JsonElement libraryCounts(String method, String path, Map<String, String> query) {
        if (!method.equals("GET")) return null;
        String contentType = query.getOrDefault("content_type", "");
        if (path.equals("/api/v1/library_items/topics")) {
            JsonArray topics = new JsonArray();
            for (JsonObject item : library.values()) {
                if (item.get("contentType").getAsString().equals(contentType) && !topics.contains(item.get("topic"))) topics.add(item.get("topic"));
            }
            return topics;
        }
        if (!path.equals("/api/v1/library_items/count")) return null;
        Set<String> filters = new HashSet<>();
        for (String filter : query.getOrDefault("filters", "").split(",")) if (!filter.isEmpty()) filters.add(filter);
        String[] length = query.getOrDefault("length", "").split("_", -1);
        String topic = query.get("topic");
        int count = 0;
        for (JsonObject item : library.values()) {
            int minutes = (item.getAsJsonObject("duration").get("length").getAsInt() + 59) / 60;
            boolean matches = item.get("contentType").getAsString().equals(contentType)
                    && (length.length < 2 || minutes > Integer.parseInt(length[0]) && (length[1].isEmpty() || minutes <= Integer.parseInt(length[1])))
                    && (topic == null || topic.isEmpty() || item.get("topic").getAsString().equals(topic));
            for (Set<String> kind : TAG_KINDS) {
                Set<String> wanted = new HashSet<>(kind);
                wanted.retainAll(filters);
                boolean has = false;
                for (JsonElement tag : item.getAsJsonArray("tags")) has |= wanted.contains(tag.getAsString());
                matches &= wanted.isEmpty() || has;
            }
            if (matches) count++;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", count);
        return reply;
    }

    /** The sittings, each with its user, place and start time (ms). */
    private final java.util.List<JsonObject> sittings = new java.util.ArrayList<>();

    /**
     * The live map: POST /api/v1/activities/meditation (a signed-in user starts a sitting at lat,
     * lon); GET /api/v1/activities/meditation_info (the places of the last 30 minutes' sittings,
     * how many those are and how many began today, UTC); GET /api/v1/stats/global (how many users
     * have sat, and the same two counts).
     */
    private JsonElement meditations(String method, String path, JsonObject user, JsonObject body, int[] status) {
        long now = System.currentTimeMillis();
        long recent = now - 30 * 60_000L;
        long today = java.time.LocalDate.now(java.time.ZoneOffset.UTC).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        if (path.equals("/api/v1/activities/meditation") && method.equals("POST")) {
            if (user == null) return unauthorized(status);
            JsonObject sitting = new JsonObject();
            sitting.add("user", user.get("id"));
            sitting.add("lat", body.get("lat"));
            sitting.add("lon", body.get("lon"));
            sitting.addProperty("start", now);
            sittings.add(sitting);
            return sitting;
        }
        if (!method.equals("GET") || !(path.equals("/api/v1/activities/meditation_info") || path.equals("/api/v1/stats/global"))) return null;
        JsonArray places = new JsonArray();
        int todayCount = 0;
        Set<String> sitters = new HashSet<>();
        for (JsonObject sitting : sittings) {
            long start = sitting.get("start").getAsLong();
            sitters.add(sitting.get("user").getAsString());
            if (start >= today) todayCount++;
            if (start >= recent) {
                JsonObject place = new JsonObject();
                place.add("lat", sitting.get("lat"));
                place.add("lon", sitting.get("lon"));
                places.add(place);
            }
        }
        JsonObject reply = new JsonObject();
        if (path.endsWith("meditation_info")) {
            reply.add("activities_locations", places);
            reply.addProperty("meditators_now", places.size());
            reply.addProperty("meditators_today", todayCount);
            reply.addProperty("timestamp", now);
        } else {
            reply.addProperty("totalMeditators", sitters.size());
            reply.addProperty("meditatingNow", places.size());
            reply.addProperty("meditationsToday", todayCount);
        }
        return reply;
    }

    private JsonObject dailyInsight(String title, String text, String publisherName, String date) {
        JsonObject insight = new JsonObject();
        insight.addProperty("id", "di" + (dailyInsights.size() + 1));
        insight.addProperty("title", title);
        insight.addProperty("text", text);
        insight.addProperty("publisherName", publisherName);
        insight.addProperty("date", date);
        dailyInsights.add(insight);
        return insight;
    }

    /**
     * Daily insights (three to start with): POST /api/v1/daily_insights (a signed-in user publishes one: title, text;
     * the server gives it an id and the date); GET /api/v1/daily_insights/archives?offset=&limit=
     * (newest first, without the text); GET /api/v1/daily_insights/{id} (404 if unknown).
     */
    private JsonElement dailyInsights(String method, String path, Map<String, String> query, JsonObject user, JsonObject body, int[] status) {
        String base = "/api/v1/daily_insights";
        if (path.equals(base) && method.equals("POST")) {
            if (user == null) return unauthorized(status);
            return dailyInsight(body.has("title") ? body.get("title").getAsString() : "", body.has("text") ? body.get("text").getAsString() : "",
                    user.has("name") && !user.get("name").isJsonNull() ? user.get("name").getAsString() : null,
                    java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString());
        }
        if (path.equals(base + "/archives") && method.equals("GET")) {
            int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonArray page = new JsonArray();
            for (int i = dailyInsights.size() - 1 - offset; i >= 0 && page.size() < limit; i--) {
                JsonObject summary = dailyInsights.get(i).deepCopy();
                summary.remove("text");
                page.add(summary);
            }
            return page;
        }
        if (path.startsWith(base + "/") && path.indexOf('/', base.length() + 1) < 0 && method.equals("GET")) {
            String id = path.substring(base.length() + 1);
            for (JsonObject insight : dailyInsights) if (insight.get("id").getAsString().equals(id)) return insight;
            status[0] = 404;
            return error("not_found", path);
        }
        return null;
    }

    public static ApiServer start() throws IOException {
        ApiServer s = new ApiServer();
        s.server.start();
        System.setProperty(InsightApi.BASE_URL_SETTING, "http://127.0.0.1:" + s.server.getAddress().getPort() + "/");
        return s;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(InsightApi.BASE_URL_SETTING);
    }

    /** Adds a user that signs in with token. */
    public synchronized void addUser(String token, String id, String name, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("name", name);
        user.addProperty("email", email);
        users.put(token, user);
    }

    /** The user stored for token, as the server holds it; null if none. */
    public synchronized JsonObject user(String token) {
        JsonObject user = users.get(token);
        return user == null ? null : user.deepCopy();
    }

    private void city(long id, String name, double lat, double lon) {
        JsonObject city = new JsonObject();
        city.addProperty("id", id);
        city.addProperty("name", name);
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lon", lon);
        city.add("location", location);
        cities.put(id, city);
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        int[] status = {200};
        JsonElement reply;
        synchronized (this) {
            String path = ex.getRequestURI().getPath();
            reply = path.startsWith("/auth/v1/user/") ? auth(path, body, ex.getResponseHeaders())
                    : serve(ex.getRequestMethod(), path, query(ex.getRequestURI().getRawQuery()), token, body, status);
        }
        byte[] media = ex.getRequestURI().getPath().startsWith("/media/") ? media(ex.getRequestURI().getPath()) : null;
        if (media != null) {
            stream(ex, media);
            return;
        }
        byte[] out = (reply == null ? "" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status[0], out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement serve(String method, String path, Map<String, String> query, String token, JsonObject body, int[] status) {
        if (path.equals("/api/v1/search/city")) return data(searchCity(query.getOrDefault("term", ""), query.get("size")));
        if (path.equals("/devserve/ic_register")) return icRegister(body);
        JsonElement item = items(method, path, query, token == null ? null : users.get(token), body, status);
        if (item != null) return item;
        JsonElement course = courses(method, path, query, token == null ? null : users.get(token), body, status);
        if (course != null) return course;
        JsonElement misc = dailyInsights(method, path, query, token == null ? null : users.get(token), body, status);
        if (misc == null) misc = libraryCounts(method, path, query);
        if (misc == null) misc = meditations(method, path, token == null ? null : users.get(token), body, status);
        if (misc != null) return misc;
        JsonElement libraryItem = libraryItem(method, path, status);
        if (libraryItem != null) return libraryItem;
        JsonElement page = pages(method, path, query, token);
        if (page != null) return page;
        JsonObject user = token == null ? null : users.get(token);
        if (user == null) {
            status[0] = 401;
            return error("unauthorized", "unknown token");
        }
        String me = "/api/v1/users/me";
        if (path.equals(me) && method.equals("GET")) return user;
        if (path.equals(me) && method.equals("PATCH")) {
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("location")) {
                    user.add(field.getKey(), field.getValue());
                } else if (field.getValue().getAsString().isEmpty()) {
                    user.remove("location");
                } else {
                    JsonObject city = cities.get(parseId(field.getValue().getAsString()));
                    if (city == null) {
                        status[0] = 404;
                        return error("not_found", "unknown city " + field.getValue().getAsString());
                    }
                    user.add("location", city);
                }
            }
            return data(user);
        }
        if (path.equals(me + "/email")) return data(new JsonPrimitive(user.get("email").getAsString()));
        if (path.equals(me + "/events/registration_complete")) {
            user.add("registration_complete", body);
            return data(new JsonPrimitive("ok"));
        }
        if (path.startsWith("/api/v1/users/") && path.endsWith("/generated_id")) {
            String id = path.substring("/api/v1/users/".length(), path.length() - "/generated_id".length());
            for (JsonObject u : users.values()) {
                if (u.get("id").getAsString().equals(id)) {
                    JsonObject generated = new JsonObject();
                    generated.addProperty("id", "inf-" + id);
                    return generated;
                }
            }
        }
        JsonElement shared = share(method, path, query, user, body, status);
        if (shared != null) return shared;
        String flag = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/api/v2/library_items/") && FLAGS.contains(flag)) {
            Set<String> set = flags.computeIfAbsent(token, t -> new HashSet<>());
            if (method.equals("PUT")) set.add(path);
            if (method.equals("DELETE")) set.remove(path);
            return new JsonPrimitive(set.contains(path));
        }
        Map<String, JsonElement> written = kept.computeIfAbsent(token, t -> new HashMap<>());
        String key = path.equals("/settings/update") ? "/settings/list" : path;
        if (method.equals("DELETE")) {
            written.remove(key);
            return null;
        }
        if (!method.equals("GET")) {
            written.put(key, body);
            return data(body);
        }
        if (written.containsKey(key)) return written.get(key);
        status[0] = 404;
        return error("not_found", path);
    }

    // pages ---------------------------------------------------------------------------------
    /** The library's items (id, title, publisher, duration, content type, topic, tags), in the order added. */
    private final Map<String, JsonObject> library = new LinkedHashMap<>();

    /** Adds a library item of five minutes, without a content type or tags, that searches, lists and the player find. */
    public synchronized void library(String id, String title, String publisherId, String publisherName) {
        library(id, title, 300, publisherId, publisherName);
    }

    /** Adds a library item of that many seconds. */
    public synchronized void library(String id, String title, int seconds, String publisherId, String publisherName) {
        item(id, title, seconds, publisherId, publisherName, "", "");
    }

    private void item(String id, String title, int seconds, String publisherId, String publisherName, String contentType,
                      String topic, String... tags) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        JsonObject publisher = new JsonObject();
        publisher.addProperty("id", publisherId);
        publisher.addProperty("name", publisherName);
        item.add("publisher", publisher);
        JsonObject duration = new JsonObject();
        duration.addProperty("length", seconds);
        item.add("duration", duration);
        item.addProperty("contentType", contentType);
        item.addProperty("topic", topic);
        JsonArray tagArray = new JsonArray();
        for (String tag : tags) tagArray.add(tag);
        item.add("tags", tagArray);
        library.put(id, item);
    }

    /**
     * Search (GET /api/v3/library_items/ui/pages/search/result?term=: a page of the items whose title
     * or publisher holds the term, then the publishers whose name does), the see-all lists
     * (library items, filter "bookmark" the token's bookmarked ones; publishers; sort "title",
     * offset, limit), a publisher's followers (the users that follow it) and a publisher's page (its
     * header, items and courses, unless a page was written there); null for other paths.
     */
    private JsonElement pages(String method, String path, Map<String, String> query, String token) {
        String publisherPage = "/api/v5/library_items/ui/pages/publisher/";
        if (path.startsWith(publisherPage) && method.equals("GET") && !kept.getOrDefault(token, Map.of()).containsKey(path)) {
            String id = path.substring(publisherPage.length());
            JsonArray items = new JsonArray();
            JsonObject publisher = null;
            for (JsonObject item : library.values()) {
                if (item.getAsJsonObject("publisher").get("id").getAsString().equals(id)) {
                    items.add(item);
                    publisher = item.getAsJsonObject("publisher");
                }
            }
            if (publisher == null) return null;
            JsonObject header = new JsonObject();
            header.addProperty("type", "PUBLISHER_HEADER");
            header.add("User", publisher.deepCopy());
            // the teacher's web page, the page's share link
            JsonObject share = new JsonObject();
            share.add("title", publisher.get("name"));
            share.addProperty("url", "https://web.appbackend.example/publisher/" + id);
            header.getAsJsonObject("User").add("share_info", share);
            JsonObject list = new JsonObject();
            list.addProperty("type", "LIBRARY_LIST");
            list.add("libraryItemSummaryList", items);
            JsonArray elements = new JsonArray();
            elements.add(header);
            elements.add(list);
            JsonArray metas = new JsonArray(); // the publisher's courses
            for (JsonObject course : courses.values()) {
                JsonObject meta = course.getAsJsonObject("courseMeta");
                if (meta.getAsJsonObject("publisher").get("id").getAsString().equals(id)) metas.add(meta);
            }
            if (metas.size() > 0) {
                JsonObject courseList = new JsonObject();
                courseList.addProperty("type", "COURSE_LIST");
                courseList.add("courses", metas);
                elements.add(courseList);
            }
            JsonObject res = new JsonObject();
            res.add("elements", elements);
            return res;
        }
        JsonElement libraryPage = libraryPage(method, path, token);
        if (libraryPage != null) return libraryPage;
        if (path.equals("/api/v3/library_items/ui/pages/search/result")) {
            String term = query.getOrDefault("term", "").trim().toLowerCase(Locale.ROOT);
            JsonArray elements = new JsonArray();
            Map<String, JsonObject> publishers = new LinkedHashMap<>();
            for (JsonObject item : library.values()) {
                JsonObject publisher = item.getAsJsonObject("publisher");
                if (term.isEmpty()) continue;
                if (item.get("title").getAsString().toLowerCase(Locale.ROOT).contains(term)
                        || publisher.get("name").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                    JsonObject element = new JsonObject();
                    element.addProperty("type", "LIBRARY_LIST");
                    element.addProperty("title", item.get("title").getAsString());
                    element.addProperty("uri", "insight://libraries/" + item.get("id").getAsString());
                    element.add("libraryItemSummary", item);
                    elements.add(element);
                }
                if (publisher.get("name").getAsString().toLowerCase(Locale.ROOT).contains(term)) {
                    publishers.put(publisher.get("id").getAsString(), publisher);
                }
            }
            for (JsonObject publisher : publishers.values()) {
                JsonObject element = new JsonObject();
                element.addProperty("type", "PUBLISHER_LIST");
                element.addProperty("title", publisher.get("name").getAsString());
                element.addProperty("uri", "insight://publishers/teacher/" + publisher.get("id").getAsString());
                element.add("User", publisher);
                elements.add(element);
            }
            JsonObject res = new JsonObject();
            res.add("elements", elements);
            return res;
        }
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        if (path.equals("/api/v2/library_items/see_all/library_items")) {
            boolean bookmarks = query.getOrDefault("filter", "").contains("bookmark");
            Set<String> marked = flags.getOrDefault(token, Set.of());
            for (JsonObject item : library.values()) {
                if (!bookmarks || marked.contains("/api/v2/library_items/" + item.get("id").getAsString() + "/bookmark")) list.add(item);
            }
        } else if (path.equals("/api/v2/library_items/see_all/publishers")) {
            list.addAll(publishers());
        } else if (path.startsWith("/api/v1/publishers/") && path.endsWith("/followers")) {
            String id = path.substring("/api/v1/publishers/".length(), path.length() - "/followers".length());
            for (Map.Entry<String, JsonObject> user : users.entrySet()) {
                if (kept.getOrDefault(user.getKey(), Map.of()).containsKey("/api/v1/users/me/followings/teachers/" + id)) list.add(user.getValue());
            }
        } else {
            return null;
        }
        if ("title".equals(query.get("sort"))) list.sort(java.util.Comparator.comparing(o -> o.has("title") ? o.get("title").getAsString() : o.get("name").getAsString()));
        int offset = (int) Math.max(0, parseId(query.getOrDefault("offset", "0")));
        long limit = parseId(query.getOrDefault("limit", "20"));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && page.size() < limit; i++) page.add(list.get(i));
        return page;
    }

    /** The library's publishers, in the order of their first items. */
    private java.util.Collection<JsonObject> publishers() {
        Map<String, JsonObject> publishers = new LinkedHashMap<>();
        for (JsonObject item : library.values()) {
            JsonObject publisher = item.getAsJsonObject("publisher");
            publishers.putIfAbsent(publisher.get("id").getAsString(), publisher);
        }
        return publishers.values();
    }

    /**
     * The library's pages (GET .../library_items/ui/pages/{page}, from the API or the CDN, unless that
     * page was written to either): "foryou" (every item), "my_library" (the token's bookmarked items, then the
     * teachers it follows), "365playlist" and "publisher/playlist_365" (every item, by title),
     * "publishers" (each teacher), "generic/explore" (the courses), and "generic/{name}",
     * "interest/{name}", "interestgroup/{name}", "contents/{name}" (the items whose content type, topic
     * or tag the name is; "guided_meditation" is "guided"). Null for other paths and for a page of no items.
     */
    private JsonElement libraryPage(String method, String path, String token) {
        String marker = "/library_items/ui/pages/";
        Map<String, JsonElement> written = kept.getOrDefault(token, Map.of());
        if (!method.equals("GET") || !path.contains(marker)) return null;
        String page = path.substring(path.indexOf(marker) + marker.length());
        for (String key : written.keySet()) if (key.endsWith(marker + page)) return null;
        java.util.List<JsonObject> items = new java.util.ArrayList<>(library.values());
        JsonArray elements = new JsonArray();
        if (page.equals("foryou")) {
            elements.add(itemList("Recommended for you", items));
        } else if (page.equals("my_library")) {
            Set<String> marked = flags.getOrDefault(token, Set.of());
            items.removeIf(item -> !marked.contains("/api/v2/library_items/" + item.get("id").getAsString() + "/bookmark"));
            JsonObject bookmarks = itemList("Bookmarks", items);
            bookmarks.addProperty("uri", "insight://discoverlibraries/see_all/library_items/?filter=bookmark");
            elements.add(bookmarks);
            JsonObject following = new JsonObject();
            following.addProperty("type", "PUBLISHER_LIST");
            following.addProperty("title", "Teachers you follow");
            JsonArray teachers = new JsonArray();
            for (JsonObject publisher : publishers()) {
                if (written.containsKey("/api/v1/users/me/followings/teachers/" + publisher.get("id").getAsString())) teachers.add(teacher(publisher));
            }
            following.add("elements", teachers);
            elements.add(following);
        } else if (page.equals("365playlist") || page.equals("publisher/playlist_365")) {
            items.sort(java.util.Comparator.comparing(item -> item.get("title").getAsString()));
            elements.add(itemList("365 days of calm", items));
        } else if (page.equals("publishers")) {
            for (JsonObject publisher : publishers()) elements.add(teacher(publisher));
        } else if (page.equals("generic/explore")) {
            JsonArray metas = new JsonArray();
            for (JsonObject course : courses.values()) metas.add(course.get("courseMeta"));
            JsonObject list = new JsonObject();
            list.addProperty("type", "COURSE_LIST");
            list.addProperty("title", "Courses");
            list.add("courses", metas);
            elements.add(list);
        } else if (page.matches("(generic|interest|interestgroup|contents)/[^/]+")) {
            String name = page.substring(page.indexOf('/') + 1).replace("guided_meditation", "guided");
            items.removeIf(item -> !item.get("contentType").getAsString().equalsIgnoreCase(name)
                    && !item.get("topic").getAsString().equalsIgnoreCase(name) && !item.getAsJsonArray("tags").contains(new JsonPrimitive(name)));
            if (items.isEmpty()) return null;
            elements.add(itemList(name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1), items));
        } else {
            return null;
        }
        JsonObject res = new JsonObject();
        res.add("elements", elements);
        return res;
    }

    private static JsonObject itemList(String title, java.util.List<JsonObject> items) {
        JsonObject list = new JsonObject();
        list.addProperty("type", "LIBRARY_LIST");
        list.addProperty("title", title);
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        list.add("libraryItemSummaryList", array);
        return list;
    }

    /** A teacher as a page lists it: the name, opening the teacher's page. */
    private static JsonObject teacher(JsonObject publisher) {
        JsonObject element = new JsonObject();
        element.addProperty("type", "PUBLISHER_LIST");
        element.addProperty("title", publisher.get("name").getAsString());
        element.addProperty("uri", "insight://publishers/teacher/" + publisher.get("id").getAsString());
        element.add("User", publisher);
        return element;
    }

    // share to friends and groups ------------------------------------------------------------------
    /** The groups every user belongs to. */
    private static final String[][] GROUPS = {{"g1", "Morning Sitters"}, {"g2", "Sleep Circle"}};
    /** What each user (or group, by id) was sent: the share requests, oldest first. */
    private final Map<String, JsonArray> shares = new HashMap<>();

    /** The shares a user or a group was sent. */
    public synchronized JsonArray sharesTo(String recipientId) {
        JsonArray list = shares.get(recipientId);
        return list == null ? new JsonArray() : list.deepCopy();
    }

    /**
     * GET /api/v1/users/me/friends?query= (the other users whose names hold the query), GET
     * /api/v1/users/me/groups, POST /api/v1/share (a target with a message, sent to at most ten users
     * or to one group: kept for each recipient; an unknown user or group is 404). Null for other paths.
     */
    private JsonElement share(String method, String path, Map<String, String> query, JsonObject user, JsonObject body, int[] status) {
        if (path.equals("/api/v1/users/me/friends") && method.equals("GET")) {
            String q = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject other : users.values()) {
                if (other != user && other.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) found.add(other);
            }
            return found;
        }
        if (path.equals("/api/v1/users/me/groups") && method.equals("GET")) {
            JsonArray groups = new JsonArray();
            for (String[] g : GROUPS) {
                JsonObject group = new JsonObject();
                group.addProperty("id", g[0]);
                group.addProperty("name", g[1]);
                groups.add(group);
            }
            return groups;
        }
        if (path.equals("/api/v1/share") && method.equals("POST")) {
            JsonArray ids = body.getAsJsonArray("recipientIds");
            boolean toGroups = "GROUPS".equals(body.get("recipientType").getAsString());
            if (ids == null || ids.size() == 0 || ids.size() > (toGroups ? 1 : 10)) {
                status[0] = 400;
                return error("bad_request", "recipients");
            }
            for (JsonElement id : ids) {
                boolean known = false;
                if (toGroups) {
                    for (String[] g : GROUPS) known |= g[0].equals(id.getAsString());
                } else {
                    for (JsonObject u : users.values()) known |= u.get("id").getAsString().equals(id.getAsString());
                }
                if (!known) {
                    status[0] = 404;
                    return error("not_found", id.getAsString());
                }
            }
            JsonObject sent = body.getAsJsonObject("shareTarget").deepCopy();
            sent.add("from", user.get("id"));
            for (JsonElement id : ids) shares.computeIfAbsent(id.getAsString(), r -> new JsonArray()).add(sent);
            return new JsonObject();
        }
        return null;
    }

    // courses -------------------------------------------------------------------------------
    private final Map<String, JsonObject> courses = new LinkedHashMap<>();
    /** Each comment thread's comments, oldest first. */
    private final Map<String, java.util.List<JsonObject>> threads = new HashMap<>();
    /** Each course day's poll answers: user id to option id. */
    private final Map<String, Map<String, String>> pollAnswers = new HashMap<>();
    private int commentCount;
    /** Each user's courses, the current one last. */
    private final Map<String, JsonArray> userCourses = new HashMap<>();

    private void courses() {
        course("c1", "Learning to Meditate", "INSIGHT_FREE_COURSE", "#2E7D6B", "p1", "Ada Lane", 3);
        course("c2", "Sleep Well in Ten Days", "INSIGHT_PREMIUM_COURSE", "#3949AB", "p2", "Ravi Moss", 10);
    }

    private void course(String id, String title, String tier, String color, String publisherId, String publisherName, int days) {
        JsonObject publisher = new JsonObject();
        publisher.addProperty("id", publisherId);
        publisher.addProperty("name", publisherName);
        JsonObject meta = new JsonObject();
        meta.addProperty("id", id);
        meta.addProperty("title", title);
        meta.addProperty("dayCount", days);
        meta.add("publisher", publisher);
        meta.addProperty("brandHexColor", color);
        meta.addProperty("imageUrl", "");
        meta.addProperty("reviewsThreadId", id + "-reviews");
        meta.addProperty("questionsThreadId", id + "-questions");
        meta.addProperty("purchaseTier", tier);
        meta.addProperty("graduateCount", 0);
        meta.addProperty("language", "en"); // the courses list is per content language
        JsonArray courseDays = new JsonArray();
        for (int i = 1; i <= days; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("id", id + "-d" + i);
            day.addProperty("index", i);
            day.addProperty("title", "Day " + i);
            JsonObject media = new JsonObject();
            media.addProperty("length", 600 + 60 * i);
            day.add("media", media);
            // a course day's media, as a library item's
            day.addProperty("mediaUrl", "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/media/" + id + "-d" + i + ".wav");
            JsonObject question = new JsonObject();
            question.addProperty("id", id + "-d" + i + "-q");
            question.addProperty("text", "How did day " + i + " feel?");
            question.addProperty("tips", "Answer to see how others felt.");
            JsonArray options = new JsonArray();
            String[] texts = {"Calm", "Restless", "Sleepy"};
            for (int o = 0; o < texts.length; o++) {
                JsonObject option = new JsonObject();
                option.addProperty("id", id + "-d" + i + "-o" + (o + 1));
                option.addProperty("text", texts[o]);
                options.add(option);
            }
            question.add("options", options);
            day.add("question", question);
            courseDays.add(day);
        }
        JsonObject course = new JsonObject();
        course.add("courseMeta", meta);
        course.add("courseDays", courseDays);
        courses.put(id, course);
    }

    /**
     * The courses API: GET /api/v1/courses/{id}; a comment thread's comments, newest first
     * (GET .../comments/threads/{thread}/recent?offset=&limit=, with their total), the user's own
     * (GET .../users/me), a new one (POST .../comments/threads/{thread}, a user's) and a change to
     * one's own (PATCH /api/v1/comments/{id}); a course day's poll: GET and POST
     * /api/v1/courses/{id}/days/{day}/answers (the counts of each option and the user's answer; the
     * user's answer, replacing an earlier one); DELETE /api/v1/courses/{id}/answers drops the user's
     * answers of the course. Null for other paths.
     */
    private JsonElement courses(String method, String path, Map<String, String> query, JsonObject user, JsonObject body, int[] status) {
        String[] p = path.split("/");
        if (path.equals("/api/v1/courses/purchases") && method.equals("POST")) {
            // the user's courses; the last one added is the current one
            if (user == null) return unauthorized(status);
            JsonArray mine = userCourses.computeIfAbsent(user.get("id").getAsString(), u -> new JsonArray());
            for (JsonElement id : body.getAsJsonArray("courseIds")) {
                if (!courses.containsKey(id.getAsString())) { status[0] = 404; return error("not_found", path); }
                mine.remove(id);
                mine.add(id);
            }
            JsonObject reply = new JsonObject();
            reply.add("courseIds", mine);
            reply.add("currentCourseId", mine.get(mine.size() - 1));
            return reply;
        }
        if (path.equals("/api/v1/courses") && method.equals("GET")) {
            // the courses (their metas) in the content language asked for
            JsonArray list = new JsonArray();
            for (JsonObject course : courses.values()) {
                JsonObject meta = course.getAsJsonObject("courseMeta");
                if (meta.get("language").getAsString().equals(query.get("language"))) list.add(meta);
            }
            return list;
        }
        if (path.startsWith("/api/v1/courses/") && p.length == 5 && method.equals("GET")) {
            JsonObject course = courses.get(p[4]);
            if (course != null) return course;
            status[0] = 404;
            return error("not_found", path);
        }
        if (path.startsWith("/api/v1/courses/") && p.length == 8 && p[7].equals("answers")) {
            Map<String, String> answers = pollAnswers.computeIfAbsent(p[4] + "/" + p[6], d -> new HashMap<>());
            if (method.equals("POST")) {
                if (user == null) return unauthorized(status);
                answers.put(user.get("id").getAsString(), body.get("optionId").getAsString());
            }
            JsonObject counts = new JsonObject();
            for (String option : answers.values()) {
                counts.addProperty(option, counts.has(option) ? counts.get(option).getAsLong() + 1 : 1);
            }
            JsonObject reply = new JsonObject();
            reply.add("counts", counts);
            reply.addProperty("userAnswer", user == null ? null : answers.get(user.get("id").getAsString()));
            return reply;
        }
        if (path.startsWith("/api/v1/courses/") && p.length == 6 && p[5].equals("answers") && method.equals("DELETE")) {
            if (user == null) return unauthorized(status);
            for (Map.Entry<String, Map<String, String>> day : pollAnswers.entrySet()) {
                if (day.getKey().startsWith(p[4] + "/")) day.getValue().remove(user.get("id").getAsString());
            }
            return new JsonObject();
        }
        if (path.startsWith("/api/v1/comments/threads/")) {
            java.util.List<JsonObject> thread = threads.computeIfAbsent(p[5], t -> new java.util.ArrayList<>());
            if (p.length == 7 && p[6].equals("recent")) {
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
                JsonArray page = new JsonArray();
                for (int i = thread.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(thread.get(i));
                JsonObject reply = new JsonObject();
                reply.addProperty("total", thread.size());
                reply.add("comments", page);
                return reply;
            }
            if (p.length == 8 && p[6].equals("users") && p[7].equals("me")) {
                JsonArray mine = new JsonArray();
                for (JsonObject comment : thread) {
                    if (user != null && comment.getAsJsonObject("owner").get("id").equals(user.get("id"))) mine.add(comment);
                }
                return mine;
            }
            if (p.length == 6 && method.equals("POST")) {
                if (user == null) return unauthorized(status);
                JsonObject owner = new JsonObject();
                owner.add("id", user.get("id"));
                owner.add("prefId", user.get("id"));
                owner.add("name", user.get("name"));
                JsonObject comment = new JsonObject();
                comment.addProperty("id", "cm-" + (++commentCount));
                comment.add("message", body.get("message"));
                comment.add("rating", body.get("rating"));
                comment.add("owner", owner);
                comment.addProperty("createdAt", System.currentTimeMillis());
                thread.add(comment);
                return comment;
            }
        }
        if (path.startsWith("/api/v1/comments/") && p.length == 5 && method.equals("PATCH")) {
            if (user == null) return unauthorized(status);
            for (java.util.List<JsonObject> thread : threads.values()) {
                for (JsonObject comment : thread) {
                    if (!comment.get("id").getAsString().equals(p[4])) continue;
                    if (!comment.getAsJsonObject("owner").get("id").equals(user.get("id"))) {
                        status[0] = 403;
                        return error("forbidden", "not the writer of " + p[4]);
                    }
                    for (Map.Entry<String, JsonElement> field : body.entrySet()) comment.add(field.getKey(), field.getValue());
                    return comment;
                }
            }
            status[0] = 404;
            return error("not_found", path);
        }
        return null;
    }

    /** A course day's media length (seconds); null for another id. */
    private Integer courseDayLength(String dayId) {
        for (JsonObject course : courses.values()) {
            for (JsonElement day : course.getAsJsonArray("courseDays")) {
                if (day.getAsJsonObject().get("id").getAsString().equals(dayId)) return day.getAsJsonObject().getAsJsonObject("media").get("length").getAsInt();
            }
        }
        return null;
    }

    // player ----------------------------------------------------------------------------------
    /** GET /api/v2/library_items/{id}: the library's item, its mediaUrl on this server; null for other paths. */
    private JsonElement libraryItem(String method, String path, int[] status) {
        String[] p = path.split("/");
        if (!path.startsWith("/api/v2/library_items/") || p.length != 5 || !method.equals("GET")) return null;
        JsonObject item = library.get(p[4]);
        if (item == null) {
            status[0] = 404;
            return error("not_found", path);
        }
        JsonObject reply = item.deepCopy();
        reply.addProperty("mediaUrl", "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/media/" + p[4] + ".wav");
        return reply;
    }

    /**
     * Sends the media from the requested range (Range: bytes=N-) at the rate it plays (8000 bytes a
     * second, after the first second), as a media server's stream arrives; a download (a plain fetch,
     * without the Accept-Encoding that the player's ExoPlayer sends) gets it at once.
     */
    private static void stream(HttpExchange ex, byte[] media) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            if (!start.isEmpty()) from = Math.min(Integer.parseInt(start), media.length);
        }
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (media.length - 1) + "/" + media.length);
        ex.sendResponseHeaders(from > 0 ? 206 : 200, media.length - from);
        try (OutputStream os = ex.getResponseBody()) {
            int first = Math.min(media.length, from + 44 + 8000);
            os.write(media, from, first - from);
            os.flush();
            boolean player = ex.getRequestHeaders().containsKey("Accept-Encoding");
            for (int at = first; at < media.length; at += 1600) {
                if (player) Thread.sleep(200);
                os.write(media, at, Math.min(1600, media.length - at));
                os.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The player closed the stream (a seek, a stop).
        }
    }

    /** /media/{id}.wav: the item's (or course day's) media, a 440 Hz tone of its length (8 kHz, 8-bit mono); null if no such item. */
    private synchronized byte[] media(String path) {
        String id = path.substring("/media/".length()).replace(".wav", "");
        JsonObject item = library.get(id);
        Integer seconds = item != null ? Integer.valueOf(item.getAsJsonObject("duration").get("length").getAsInt()) : courseDayLength(id);
        if (seconds == null) return null;
        int rate = 8000;
        int samples = rate * seconds;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put((byte) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return wav.array();
    }

    // items -----------------------------------------------------------------------------------
    /**
     * A library item's reviews, kept in its thread "li-{id}": GET /api/v1/library_items/{id}/reviews
     * lists them oldest first, GET /api/v1/comments/threads/{id}/recent?offset=&limit= newest first and
     * .../users/me the user's own (404 without one), POST adds the user's ({message, rating}), PATCH .../reviews/{review}
     * changes the message and rating of the user's own. Null for other paths.
     */
    private JsonElement items(String method, String path, Map<String, String> query, JsonObject user, JsonObject body, int[] status) {
        if (path.equals("/api/v1/activities/medfriends")) return user == null ? unauthorized(status) : medFriends(user, query);
        String[] p = path.split("/");
        if (path.startsWith("/api/v1/comments/threads/") && p.length > 6 && library.containsKey(p[5]) && method.equals("GET")) {
            // the item's page reads its reviews as a comment thread named by the item's id
            java.util.List<JsonObject> reviews = threads.computeIfAbsent("li-" + p[5], t -> new java.util.ArrayList<>());
            if (p.length == 7 && p[6].equals("recent")) {
                int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
                JsonArray page = new JsonArray();
                for (int i = reviews.size() - 1 - offset; i >= 0 && page.size() < limit; i--) page.add(reviews.get(i));
                return page;
            }
            for (JsonObject review : reviews) {
                if (user != null && p.length == 8 && review.getAsJsonObject("owner").get("id").equals(user.get("id"))) return review;
            }
            status[0] = 404;
            return error("not_found", path);
        }
        if (!path.startsWith("/api/v1/library_items/") || p.length < 6 || !p[5].equals("reviews")) return null;
        java.util.List<JsonObject> thread = threads.computeIfAbsent("li-" + p[4], t -> new java.util.ArrayList<>());
        if (method.equals("GET") && p.length == 6) {
            JsonArray all = new JsonArray();
            thread.forEach(all::add);
            return all;
        }
        if (user == null) return unauthorized(status);
        if (method.equals("POST") && p.length == 6) {
            JsonObject owner = new JsonObject();
            owner.add("id", user.get("id"));
            owner.add("name", user.get("name"));
            JsonObject review = new JsonObject();
            review.addProperty("id", "cm-" + (++commentCount));
            review.add("message", body.get("message"));
            review.add("rating", body.get("rating"));
            review.add("owner", owner);
            review.addProperty("createdAt", System.currentTimeMillis());
            thread.add(review);
            return review;
        }
        if (method.equals("PATCH") && p.length == 7) {
            for (JsonObject review : thread) {
                if (!review.get("id").getAsString().equals(p[6])) continue;
                if (!review.getAsJsonObject("owner").get("id").equals(user.get("id"))) {
                    status[0] = 403;
                    return error("forbidden", "not the writer of " + p[6]);
                }
                review.add("message", body.get("message"));
                review.add("rating", body.get("rating"));
                return review;
            }
        }
        status[0] = 404;
        return error("not_found", path);
    }

    /** Each user's seconds meditated, by day. */
    private final Map<String, Map<java.time.LocalDate, Long>> meditated = new HashMap<>();

    /**
     * GET /api/v1/activities/medfriends?meditatedTimeInSec=N: adds the N seconds to the user's today,
     * then answers today's count of meditators, the user's streak, week (the last seven days) and
     * time today, and the others who meditated today with their time.
     */
    private JsonElement medFriends(JsonObject user, Map<String, String> query) {
        java.time.LocalDate today = java.time.LocalDate.now();
        String id = user.get("id").getAsString();
        long seconds = Long.parseLong(query.getOrDefault("meditatedTimeInSec", "0"));
        Map<java.time.LocalDate, Long> mine = meditated.computeIfAbsent(id, u -> new HashMap<>());
        if (seconds > 0) mine.merge(today, seconds, Long::sum);
        JsonObject reply = new JsonObject();
        JsonArray friends = new JsonArray();
        int total = 0;
        for (JsonObject other : users.values()) {
            Long theirs = meditated.getOrDefault(other.get("id").getAsString(), Map.of()).get(today);
            if (theirs == null) continue;
            total++;
            if (other.get("id").getAsString().equals(id)) continue;
            JsonObject friend = new JsonObject();
            friend.add("id", other.get("id"));
            friend.add("name", other.get("name"));
            friend.addProperty("secondsToday", theirs);
            friends.add(friend);
        }
        int streak = 0;
        while (mine.containsKey(today.minusDays(streak))) streak++;
        JsonArray days = new JsonArray();
        for (int i = 6; i >= 0; i--) {
            java.time.LocalDate date = today.minusDays(i);
            JsonObject day = new JsonObject();
            day.addProperty("title", date.getDayOfWeek().getDisplayName(java.time.format.TextStyle.NARROW, Locale.US));
            day.addProperty("meditated", mine.containsKey(date));
            days.add(day);
        }
        reply.addProperty("totalUsersMeditatedToday", total);
        reply.addProperty("consecutiveDays", streak);
        reply.addProperty("secondsToday", mine.getOrDefault(today, 0L));
        reply.add("userName", user.get("name"));
        reply.add("imageUrl", user.get("imageUrl"));
        reply.add("days", days);
        reply.add("friends", friends);
        return reply;
    }

    private static JsonObject unauthorized(int[] status) {
        status[0] = 401;
        return error("unauthorized", "unknown token");
    }

    private JsonObject auth(String path, JsonObject body, Headers replyHeaders) {
        String email = body.has("email") ? body.get("email").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        switch (path) {
            case "/auth/v1/user/register_migrate":
                if (!email.contains("@")) return error("email_invalid_format", email);
                if (passwords.containsKey(email)) return error("email_already_exists", email);
                String token = "tok-" + (users.size() + 1);
                String id = "u-" + (users.size() + 1);
                addUser(token, id, body.has("name") ? body.get("name").getAsString() : "", email);
                passwords.put(email, password);
                JsonObject registered = new JsonObject();
                registered.addProperty("userId", id);
                registered.addProperty("token", token);
                return data(registered);
            case "/auth/v1/user/register_guest": {
                // a guest account, with no email or password (the newer home registers one).
                String guestToken = "tok-" + (users.size() + 1);
                String guestId = "u-" + (users.size() + 1);
                addUser(guestToken, guestId, "", "");
                JsonObject guest = new JsonObject();
                guest.addProperty("userId", guestId);
                guest.addProperty("token", guestToken);
                return data(guest);
            }
            case "/auth/v1/user/signin_migrate":
                for (Map.Entry<String, JsonObject> user : users.entrySet()) {
                    if (user.getValue().get("email").getAsString().equals(email) && password.equals(passwords.get(email))) {
                        replyHeaders.set("Authorization", "Bearer " + user.getKey());
                        return data(null);
                    }
                }
                return error("invalid_credentials", email);
            default:
                // No Facebook account can be checked here: a Facebook sign-in is refused.
                return error("facebook_unavailable", path);
        }
    }

    /**
     * The old timer's web sign-in (ItcLogin): with "n1" (a first name) it registers the
     * email "e1" with the password "p1" as a user, else signs that email in; the reply is
     * {"r1":1,"r2":token} or {"r1":0,"e1":message}.
     */
    private JsonObject icRegister(JsonObject body) {
        String email = body.has("e1") ? body.get("e1").getAsString() : "";
        String password = body.has("p1") ? body.get("p1").getAsString() : "";
        JsonObject res = new JsonObject();
        String token = null;
        if (body.has("n1")) {
            if (passwords.containsKey(email)) {
                res.addProperty("r1", 0);
                res.addProperty("e1", "This email address is already registered");
                return res;
            }
            token = "tok-" + (users.size() + 1);
            addUser(token, "u-" + (users.size() + 1), body.get("n1").getAsString(), email);
            passwords.put(email, password);
        } else if (passwords.containsKey(email) && password.equals(passwords.get(email))) {
            for (Map.Entry<String, JsonObject> user : users.entrySet()) {
                if (user.getValue().get("email").getAsString().equals(email)) token = user.getKey();
            }
        }
        if (token == null) {
            res.addProperty("r1", 0);
            res.addProperty("e1", "Wrong email address or password");
            return res;
        }
        res.addProperty("r1", 1);
        res.addProperty("r2", token);
        return res;
    }

    private JsonObject searchCity(String term, String size) {
        int limit = size == null ? 10 : Integer.parseInt(size);
        String t = term.trim().toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        int total = 0;
        for (JsonObject city : cities.values()) {
            if (!t.isEmpty() && city.get("name").getAsString().toLowerCase(Locale.ROOT).contains(t)) {
                total++;
                if (found.size() < limit) found.add(city);
            }
        }
        JsonObject res = new JsonObject();
        res.addProperty("total", total);
        res.add("cities", found);
        return res;
    }

    private static long parseId(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject data(JsonElement data) {
        JsonObject res = new JsonObject();
        res.add("data", data);
        return res;
    }

    private static JsonObject error(String code, String message) {
        JsonObject res = new JsonObject();
        res.addProperty("errorCode", code);
        res.addProperty("message", message);
        return res;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }
}
