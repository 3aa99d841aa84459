/*
 * Answers, over HTTP on the loopback address, the JSON routes the app calls, plus replies shaped
 * like the ip-api geolocation service and the OpenWeather current-weather service. All state lives
 * in memory, loaded from a JSON seed file and changed by the requests. The two outside-service
 * shapes are answered from seeded location records rather than live data, with fewer fields and
 * fewer ways to fail than the real services.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own backend, which can't be had, and for the two outside services the
 * app calls (IP geolocation, current weather). It keeps its state in memory, seeded from
 * stubs/server/data.json and changed by the requests; every reply is computed from that state.
 * A session id names its user: "sid-<userId>-..." (as the sign-in page makes them).
 *
 * Run by itself: java stubs/server/standin/BackendStandIn.java [data file]
 * It listens on loopback at the app's base-URL setting (system property cheya.server, default
 * http://localhost:8686/).
 */
public class BackendStandIn {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static BackendStandIn running;

    /** The state: lists of records by name ("users", "devices", ...) and "files" (name -> base64). */
    public final Map<String, Object> data = new LinkedHashMap<>();
    private final String dataFile;
    private final HttpServer server;

    interface Endpoint {
        Object reply(Request request) throws IOException;
    }

    /** One request: its query, form or JSON body, and its session's user. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            URI uri = exchange.getRequestURI();
            path = uri.getPath();
            parseForm(uri.getRawQuery(), params);
            body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** The form field "record", or the JSON body, as an object. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> record() {
            String text = params.containsKey("record") ? params.get("record") : new String(body, StandardCharsets.UTF_8);
            return (Map<String, Object>) Json.parse(text);
        }

        /** The parts of a multipart/form-data body: name, filename (for files) and content bytes. */
        public List<Map<String, Object>> parts() {
            List<Map<String, Object>> parts = new ArrayList<>();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] boundary = ("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, boundary, start + boundary.length);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                Map<String, Object> part = new LinkedHashMap<>();
                for (String field : new String[]{"name", "filename"}) {
                    java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + field + "=\"([^\"]*)\"").matcher(headers);
                    if (m.find()) {
                        part.put(field, m.group(1));
                    }
                }
                part.put("content", java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                parts.add(part);
                start = next;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        /** The user id named by ?sid=, or "" without a session. */
        public String sessionUser() {
            String[] parts = param("sid").split("-");
            return parts.length >= 2 && parts[0].equals("sid") ? parts[1] : "";
        }
    }

    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    private BackendStandIn(String dataFile, InetSocketAddress address) throws IOException {
        this.dataFile = dataFile;
        reset();
        server = HttpServer.create(address, 0);
        routes();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in at the base-URL setting, or returns the one already running in this process. */
    public static synchronized BackendStandIn start(String dataFile) throws IOException {
        if (running == null) {
            URI base = URI.create(baseUrl());
            try {
                running = new BackendStandIn(dataFile, new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()));
            } catch (BindException e) {
                throw new IOException("port " + base.getPort() + " is taken: stop the other stand-in first", e);
            }
        }
        return running;
    }

    /** Stops serving, as when the phone loses the network; start() serves again from the data file. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    /** The app's base-URL setting. */
    static String baseUrl() {
        return System.getProperty("cheya.server", "http://localhost:8686/");
    }

    /**
     * Puts the state back to the data file's (for tests that start from it); "{base}" in the file
     * stands for the base-URL setting, and seed scores get their time now.
     */
    @SuppressWarnings("unchecked")
    public synchronized BackendStandIn reset() throws IOException {
        data.clear();
        String seed = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        data.putAll((Map<String, Object>) Json.parse(seed.replace("{base}", baseUrl())));
        timeSeedScores();
        return this;
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn standIn = start(args.length > 0 ? args[0] : DATA_FILE);
        System.out.println("backend stand-in listening on " + standIn.server.getAddress());
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // push binding: one record per registration id; isDelete "1" unbinds
        endpoints.put("/jpush/binding", request -> {
            Map<String, Object> record = request.record();
            List<Object> bindings = list("bindings");
            bindings.removeIf(b -> String.valueOf(((Map<?, ?>) b).get("registrationId")).equals(record.get("registrationId")));
            if (!"1".equals(String.valueOf(record.get("isDelete")))) {
                bindings.add(record);
            }
            return ok(new LinkedHashMap<>());
        });
        // the signed-in user's meters
        endpoints.put("/device/list", request -> {
            String userId = request.sessionUser();
            if (userId.isEmpty()) {
                return error(401, "not signed in");
            }
            List<Object> devices = where(list("devices"), "userId", userId);
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("total", devices.size());
            page.put("data", devices);
            return ok(page);
        });
        // a meter the signed-in user connected: stored (or updated by name), answers its id
        endpoints.put("/device/upload", request -> {
            String userId = request.sessionUser();
            if (userId.isEmpty()) {
                return error(401, "not signed in");
            }
            Map<String, Object> device = request.record();
            device.put("userId", userId);
            List<Object> mine = where(where(list("devices"), "userId", userId), "deviceName", String.valueOf(device.get("deviceName")));
            if (mine.isEmpty()) {
                device.put("id", nextId("devices"));
                list("devices").add(device);
            } else {
                Map<String, Object> stored = cast(mine.get(0));
                device.put("id", stored.get("id"));
                stored.putAll(device);
            }
            return ok(device.get("id"));
        });
        // areas under a parent ("0" for the countries), all without one
        endpoints.put("/area/list", request -> {
            List<Object> areas = request.params.containsKey("parent") ? where(list("areas"), "parent", request.param("parent")) : list("areas");
            if (!request.param("country").isEmpty()) {
                areas = where(areas, "country", request.param("country"));
            }
            return ok(areas);
        });
        // a car added to a garage; record = {userId, brandName, models, ...}
        endpoints.put("/garage/add", request -> {
            return added("garages", request.record());
        });
        // uploaded files (multipart): stored and served under /file/; answers their urls
        endpoints.put("/file/upload", request -> {
            List<Object> urls = new ArrayList<>();
            Map<String, Object> files = cast(data.get("files"));
            for (Map<String, Object> part : request.parts()) {
                if (part.containsKey("filename")) {
                    String name = "u" + (files.size() + 1) + "-" + String.valueOf(part.get("filename")).replaceAll("[^A-Za-z0-9._-]", "_");
                    files.put(name, Base64.getEncoder().encodeToString((byte[]) part.get("content")));
                    urls.add("http://" + request.exchange.getRequestHeaders().getFirst("Host") + "/file/" + name);
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("err", 0);
            reply.put("errMsg", "");
            reply.put("data", new LinkedHashMap<>());
            reply.put("url", urls);
            return reply;
        });
        // IP geolocation (ip-api shape): the location of the caller's address, else the first one
        endpoints.put("/ip-api/json", request -> {
            // The location is looked up by the caller's socket address, which on loopback is a
            // local address. ip-api instead geolocates the caller's public address. It also
            // accepts a queried address as /json/{query} and honours ?fields= and lang=; here only
            // the exact path /ip-api/json is routed, and no parameter is read.
            String ip = request.exchange.getRemoteAddress().getAddress().getHostAddress();
            List<Object> known = where(list("locations"), "ip", ip);
            // An address with no seeded record silently gets the first seeded location. An empty
            // "locations" list makes get(0) throw, which handle turns into HTTP 400 with this
            // file's {code, msg} body. ip-api instead answers status "fail" with a message for
            // addresses it cannot place, such as private or reserved ranges.
            Map<String, Object> location = cast(known.isEmpty() ? list("locations").get(0) : known.get(0));
            Map<String, Object> reply = new LinkedHashMap<>();
            // The status is "success" on every reply built here. ip-api can also answer "fail".
            reply.put("status", "success");
            reply.put("lat", location.get("lat"));
            reply.put("lon", location.get("lon"));
            reply.put("city", location.get("city"));
            // Only lat, lon and city come back. A default ip-api reply also carries country,
            // countryCode, region, regionName, zip, timezone, isp, org, as and query, so code that
            // reads those fields gets nothing from this reply.
            return reply;
        });
        // the launch image and the page it opens: the data file's "launch" {image (a stored file), webUrl}
        endpoints.put("/config/launch", request -> {
            Map<String, Object> launch = cast(data.get("launch")), config = new LinkedHashMap<>(), reply = new LinkedHashMap<>();
            config.put("cfg_ad_dragy", "http://" + request.exchange.getRequestHeaders().getFirst("Host") + "/file/" + launch.get("image"));
            config.put("cfg_ad_url", launch.get("webUrl"));
            reply.put("configData", config);
            return ok(reply);
        });
        // unread messages about the user by kind: comments and likes on their posts by others, and new followers;
        // one marked "read": 1 is not counted
        endpoints.put("/message/num", request -> {
            String userId = request.param("userId");
            List<Object> countMap = new ArrayList<>();
            for (String kind : new String[]{"comments", "prises", "follows"}) {
                int count = 0;
                for (Object item : list(kind)) {
                    Map<String, Object> entry = cast(item);
                    List<Object> post = where(list("posts"), "id", String.valueOf(entry.get("forumId")));
                    String about = kind.equals("follows") ? String.valueOf(entry.get("followUser"))
                            : post.isEmpty() ? "" : String.valueOf(cast(post.get(0)).get("userId"));
                    if (about.equals(userId) && !userId.equals(String.valueOf(entry.get("userId"))) && !"1".equals(String.valueOf(entry.get("read")))) {
                        count++;
                    }
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", kind);
                row.put("count", count);
                countMap.add(row);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("countMap", countMap);
            return ok(reply);
        });
        feedRoutes();
        personRoutes();
        rankRoutes();
        // current weather (OpenWeather shape) at the nearest known location; any appid
        endpoints.put("/openweather/data/2.5/weather", request -> {
            // Only lat and lon are read, and an absent or empty one makes parseDouble throw,
            // giving HTTP 400 through handle. A city query (q) or any other OpenWeather way of
            // naming a place is not read here. The appid is never checked, unlike OpenWeather,
            // which answers 401 for a missing or invalid key.
            double lat = Double.parseDouble(request.param("lat")), lon = Double.parseDouble(request.param("lon"));
            // OpenWeather reports conditions at the given coordinates. Here the seeded location
            // with the smallest squared lat/lon difference is used instead, however far away it
            // is. An empty "locations" list makes nearest return null, so the next line throws and
            // the reply is HTTP 400.
            Map<String, Object> nearest = nearest(list("locations"), lat, lon);
            double temp = number(nearest.get("temp"));
            Map<String, Object> main = new LinkedHashMap<>();
            // Only units=imperial changes the value, treating the stored temp as Celsius: a stored
            // 20 becomes 20 * 9 / 5 + 32 = 68. With no units, or metric, the stored number is
            // returned unchanged. OpenWeather gives Kelvin when units is absent and Celsius for
            // metric.
            main.put("temp", "imperial".equals(request.param("units")) ? temp * 9 / 5 + 32 : temp);
            main.put("humidity", nearest.get("humidity"));
            main.put("pressure", nearest.get("pressure"));
            Map<String, Object> coord = new LinkedHashMap<>();
            coord.put("lat", lat);
            coord.put("lon", lon);
            // The reply holds only coord, main (temp, humidity, pressure) and name. A real
            // OpenWeather current-weather reply also carries the weather array, wind, clouds, sys,
            // dt, timezone, id and cod, and main also has feels_like, temp_min and temp_max. None
            // of these are present here.
            Map<String, Object> reply = new LinkedHashMap<>();
            // coord echoes the requested lat and lon, not the coordinates of the seeded location
            // whose weather and city name are returned.
            reply.put("coord", coord);
            reply.put("main", main);
            reply.put("name", nearest.get("city"));
            return reply;
        });
    }

    // ---------------------------------------------------------------- the feed

    private void feedRoutes() {
        // a page of posts: type 1 all, 2 one user's (otherUserId), 3 the user's favourites, 4 by whom the user follows, 5 recommended,
        // 7 a leaderboard list's (otherUserId "<kind>_<value>", see inFeedList)
        endpoints.put("/forum/list", request -> {
            String userId = request.param("userId"), type = request.param("type");
            List<Object> posts = new ArrayList<>();
            for (Object item : list("posts")) {
                Map<String, Object> post = cast(item);
                String id = String.valueOf(post.get("id")), author = String.valueOf(post.get("userId"));
                boolean shown = type.equals("1")
                        || (type.equals("2") && author.equals(request.param("otherUserId")))
                        || (type.equals("3") && has("favorites", "forumId", id, "userId", userId))
                        || (type.equals("4") && has("follows", "userId", userId, "followUser", author))
                        || (type.equals("5") && "1".equals(String.valueOf(post.get("recommend"))))
                        || (type.equals("7") && inFeedList(post, request.param("otherUserId")));
                if (shown) {
                    posts.add(post);
                }
            }
            posts.sort((a, b) -> Double.compare(number(cast(b).get("id")), number(cast(a).get("id"))));
            List<Object> page = new ArrayList<>();
            for (Object post : page(posts, request)) {
                page.add(postView(cast(post), userId));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", page);
            return ok(reply);
        });
        endpoints.put("/forum/detail", request -> {
            List<Object> found = where(list("posts"), "id", request.param("forumId"));
            return found.isEmpty() ? error(404, "no post") : ok(postView(cast(found.get(0)), request.param("userId")));
        });
        // how many recommended posts are newer than forumId (the newest one the app has seen)
        endpoints.put("/forum/recommendNum", request -> {
            long seen = request.param("forumId").isEmpty() ? 0 : Long.parseLong(request.param("forumId"));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("index", newer(where(list("posts"), "recommend", "1"), seen));
            return ok(reply);
        });
        // record = {userId, content, type "2" photos / "3" video, photos:[{url}], videoUrl, videoImgUrl}
        endpoints.put("/forum/add", request -> {
            Map<String, Object> post = request.record();
            post.put("pubTimestamp", System.currentTimeMillis());
            post.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            return added("posts", post);
        });
        // only its author deletes a post
        endpoints.put("/forum/delete", request -> {
            Map<String, Object> record = request.record();
            List<Object> found = where(list("posts"), "id", String.valueOf(record.get("forumId")));
            if (found.isEmpty() || !String.valueOf(cast(found.get(0)).get("userId")).equals(String.valueOf(record.get("userId")))) {
                return error(403, "not your post");
            }
            list("posts").remove(found.get(0));
            return ok(new LinkedHashMap<>());
        });
        endpoints.put("/forum/prise/add", request -> relation("prises", request.record(), "forumId", false));
        endpoints.put("/forum/favorite/add", request -> relation("favorites", request.record(), "forumId", false));
        endpoints.put("/forum/favorite/cancel", request -> {
            Map<String, Object> record = new LinkedHashMap<>(request.params);
            return relation("favorites", record, "forumId", true);
        });
        // isDelete 0 follows, 1 unfollows
        endpoints.put("/follow/add", request -> {
            Map<String, Object> record = request.record();
            return relation("follows", record, "followUser", "1".equals(String.valueOf(record.get("isDelete"))));
        });
        // record = {comments, forumId, userId, parentId, isDelete}
        endpoints.put("/forum/comment/add", request -> {
            return added("comments", request.record());
        });
    }

    /** Stores a new record under the next id; answers {id}. */
    private Map<String, Object> added(String name, Map<String, Object> record) {
        record.put("id", nextId(name));
        list(name).add(record);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", record.get("id"));
        return ok(reply);
    }

    /** The request's page (1-based "page" of "offsize" records). */
    private static List<Object> page(List<Object> records, Request request) {
        int size = Integer.parseInt(request.param("offsize")), from = (Integer.parseInt(request.param("page")) - 1) * size;
        return new ArrayList<>(records.subList(Math.min(from, records.size()), Math.min(from + size, records.size())));
    }

    /** Adds (or with remove, drops) the pair {userId, key} in a list of relations. */
    private Map<String, Object> relation(String name, Map<String, Object> record, String key, boolean remove) {
        String userId = String.valueOf(record.get("userId")), other = String.valueOf(record.get(key));
        if (userId.isEmpty() || other.isEmpty() || "null".equals(userId) || "null".equals(other)) {
            return error(400, "userId and " + key + " are needed");
        }
        list(name).removeIf(r -> String.valueOf(cast(r).get("userId")).equals(userId) && String.valueOf(cast(r).get(key)).equals(other));
        if (!remove) {
            Map<String, Object> pair = new LinkedHashMap<>();
            pair.put("userId", userId);
            pair.put(key, other);
            list(name).add(pair);
        }
        return ok(new LinkedHashMap<>());
    }

    private boolean has(String name, String key1, String value1, String key2, String value2) {
        return !where(where(list(name), key1, value1), key2, value2).isEmpty();
    }

    private Map<String, Object> user(String userId) {
        List<Object> found = where(list("users"), "userId", userId);
        return found.isEmpty() ? new LinkedHashMap<>() : cast(found.get(0));
    }

    /** A post as the app reads it, for the user who asks. */
    private Map<String, Object> postView(Map<String, Object> post, String userId) {
        String id = String.valueOf(post.get("id")), author = String.valueOf(post.get("userId"));
        Map<String, Object> view = new LinkedHashMap<>(post);
        view.put("id", id);
        view.put("user", user(author));
        List<Object> scores = new ArrayList<>();
        for (Object scoreId : (List<?>) post.getOrDefault("scoreIds", new ArrayList<>())) {
            scores.add(scoreView(cast(where(list("scores"), "id", String.valueOf(scoreId)).get(0))));
        }
        view.put("scores", scores);
        List<Object> comments = new ArrayList<>();
        for (Object item : where(list("comments"), "forumId", id)) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(cast(item).get("id")));
            comment.put("content", cast(item).get("comments"));
            comment.put("user", user(String.valueOf(cast(item).get("userId"))));
            comments.add(comment);
        }
        view.put("comments", comments);
        view.put("commentNum", comments.size());
        view.put("likeNum", where(list("prises"), "forumId", id).size());
        view.put("isThumbsUp", has("prises", "forumId", id, "userId", userId) ? 1 : 0);
        view.put("isFavorite", has("favorites", "forumId", id, "userId", userId) ? 1 : 0);
        view.put("isFollow", has("follows", "userId", userId, "followUser", author) ? 1 : 0);
        return view;
    }

    /** A score with its rank: 1 + how many other users have a better (lower) best in that test. */
    private Map<String, Object> scoreView(Map<String, Object> score) {
        Map<String, Object> view = new LinkedHashMap<>(score);
        Map<String, Double> best = new LinkedHashMap<>();
        for (Object item : where(list("scores"), "type", String.valueOf(score.get("type")))) {
            best.merge(String.valueOf(cast(item).get("userId")), number(cast(item).get("results")), Math::min);
        }
        int rank = 1;
        for (Map.Entry<String, Double> other : best.entrySet()) {
            if (!other.getKey().equals(String.valueOf(score.get("userId"))) && other.getValue() < number(score.get("results"))) {
                rank++;
            }
        }
        view.put("rank", rank);
        view.put("results", String.valueOf(score.get("results")));
        return view;
    }

    /**
     * A leaderboard list's posts, list = "<kind>_<value>": 1 the score posts of a hot list, or of a
     * custom list (value its id, or its name where no hot list has it) by the drivers its filters keep; 2 by users of an area,
     * 3 by drivers of a brand.
     */
    private boolean inFeedList(Map<String, Object> post, String list) {
        String kind = list.substring(0, list.indexOf('_')), value = list.substring(list.indexOf('_') + 1);
        String author = String.valueOf(post.get("userId"));
        if (kind.equals("1")) {
            Map<String, Object> custom = customList(value);
            return "1".equals(post.get("type")) && (custom == null
                    || inRankList(author, cast(cast(Json.parse(String.valueOf(custom.get("config_data")))).get("selDesc"))));
        }
        return kind.equals("2") ? inArea(author, value) : value.equalsIgnoreCase(car(author, "brandName"));
    }

    /** The custom list with this id, else the first with this name where no hot list has it; null for a hot list. */
    private Map<String, Object> customList(String idOrName) {
        List<Object> found = where(list("customLists"), "id", idOrName);
        found = found.isEmpty() && where(list("hotLists"), "name", idOrName).isEmpty() ? where(list("customLists"), "name", idOrName) : found;
        return found.isEmpty() ? null : cast(found.get(0));
    }

    /** An area by name (country, region or city) or by id. */
    private boolean inArea(String userId, String area) {
        Map<String, Object> user = user(userId);
        return area.equals(user.get("countryName")) || area.equals(user.get("province")) || area.equals(user.get("city"))
                || ((List<?>) user.getOrDefault("addressIds", new ArrayList<>())).contains(area);
    }

    /** A field of the user's first car, "" without one. */
    private String car(String userId, String field) {
        List<Object> cars = where(list("garages"), "userId", userId);
        return cars.isEmpty() ? "" : String.valueOf(cast(cars.get(0)).getOrDefault(field, ""));
    }

    // ---------------------------------------------------------------- leaderboards

    private void rankRoutes() {
        // each driver's best of one test (distance_type) in a time range, filtered by area, brand, models and decade;
        // a page from startIndex, and the asking user's row
        endpoints.put("/rank/list", request -> {
            String start = request.param("start_time"), end = request.param("end_time");
            Map<String, Map<String, Object>> best = new LinkedHashMap<>();
            for (Object item : where(list("scores"), "type", request.param("distance_type"))) {
                Map<String, Object> score = cast(item);
                String driver = String.valueOf(score.get("userId"));
                long at = addTime(score);
                boolean shown = (start.isEmpty() || at >= number(start)) && (end.isEmpty() || at < number(end)) && inRankList(driver, request.params)
                        && (!best.containsKey(driver) || number(score.get("results")) < number(best.get(driver).get("results")));
                if (shown) {
                    best.put(driver, score);
                }
            }
            List<Object> rows = new ArrayList<>(best.values());
            rows.sort((a, b) -> Double.compare(number(cast(a).get("results")), number(cast(b).get("results"))));
            Map<String, Object> reply = new LinkedHashMap<>();
            for (int i = 0; i < rows.size(); i++) {
                rows.set(i, rankRow(cast(rows.get(i)), i + 1));
                if (cast(rows.get(i)).get("userId").equals(request.param("userId"))) {
                    reply.put("my", rows.get(i));
                }
            }
            int from = Integer.parseInt(request.param("startIndex")), num = Integer.parseInt(request.param("num"));
            reply.put("data", new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + num, rows.size()))));
            return ok(reply);
        });
        // the models drivers of a brand have (all brands when brandname is empty)
        endpoints.put("/rank/searchModels", request -> {
            List<Object> models = new ArrayList<>();
            for (Object item : list("garages")) {
                Object model = cast(item).get("models");
                boolean brand = request.param("brandname").isEmpty() || request.param("brandname").equalsIgnoreCase(String.valueOf(cast(item).get("brandName")));
                if (brand && model != null && !models.contains(model)) {
                    models.add(model);
                }
            }
            return ok(models);
        });
        // a custom list of the signed-in user: type (0 cars, 1 area), name, config_data {"selDesc":{...}}
        endpoints.put("/rank/addCustomList", request -> {
            Map<String, Object> custom = new LinkedHashMap<>(request.params);
            custom.remove("sid");
            custom.put("userId", request.sessionUser());
            // custom ids follow the hot lists' ids, so an id names one list
            custom.put("id", String.valueOf(Math.max(nextId("customLists"), nextId("hotLists"))));
            list("customLists").add(custom);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("custom_list", custom);
            return ok(reply);
        });
        // the sponsor (userId) and how many of its posts myId has not seen
        endpoints.put("/rank/sponsored", request -> {
            String sponsor = request.param("userId");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("userId", sponsor);
            info.put("userName", user(sponsor).get("userName"));
            info.put("userIcon", user(sponsor).get("icon"));
            info.put("imageUrl", user(sponsor).get("icon"));
            info.put("count", newer(where(list("posts"), "userId", sponsor), lastRead(request.param("myId"), sponsor)));
            return ok(info);
        });
        endpoints.put("/rank/sponsoredRead", request -> {
            String userId = request.param("userId"), sponsor = request.param("sponsoredId");
            list("sponsorReads").removeIf(r -> userId.equals(cast(r).get("userId")) && sponsor.equals(cast(r).get("sponsoredId")));
            Map<String, Object> read = new LinkedHashMap<>();
            read.put("userId", userId);
            read.put("sponsoredId", sponsor);
            read.put("forumId", newest(where(list("posts"), "userId", sponsor)));
            list("sponsorReads").add(read);
            return ok(new LinkedHashMap<>());
        });
        // a list's posts newer than forumId (the newest the app has seen) and the newest one's picture;
        // the list by areaName, brandName or (the hot lists) carListId
        endpoints.put("/rank/feedInfo", request -> {
            String list = request.params.containsKey("areaName") ? "2_" + request.param("areaName")
                    : request.params.containsKey("brandName") ? "3_" + request.param("brandName") : "1_" + request.param("carListId");
            List<Object> posts = new ArrayList<>();
            for (Object post : list("posts")) {
                if (inFeedList(cast(post), list)) {
                    posts.add(post);
                }
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("index", newer(posts, request.param("forumId").isEmpty() ? 0 : Long.parseLong(request.param("forumId"))));
            long newest = newest(posts);
            for (Object post : posts) {
                if (number(cast(post).get("id")) == newest) {
                    List<?> photos = (List<?>) cast(post).get("photos");
                    info.put("imageUrl", photos != null && !photos.isEmpty() ? cast(photos.get(0)).get("url") : cast(post).getOrDefault("videoImgUrl", ""));
                }
            }
            return ok(info);
        });
    }

    /** Whether a driver is on a list with these filters (a request's, or a custom list's selDesc). */
    private boolean inRankList(String driver, Map<String, ?> filters) {
        String decadeStart = text(filters, "car_decade_start"), decadeEnd = text(filters, "car_decade_end"), decade = car(driver, "carDecade");
        String area = text(filters, "addressId"), brand = text(filters, "brand_name"), models = text(filters, "models");
        return (area.isEmpty() || inArea(driver, area))
                && (brand.isEmpty() || brand.equalsIgnoreCase(car(driver, "brandName")))
                && (models.isEmpty() || car(driver, "models").toLowerCase().contains(models.toLowerCase()))
                && (decadeStart.isEmpty() || (!decade.isEmpty() && number(decade) >= number(decadeStart)))
                && (decadeEnd.isEmpty() || (!decade.isEmpty() && number(decade) <= number(decadeEnd)));
    }

    /** The known location (lat, lon, city, country, weather) nearest to a position. */
    static Map<String, Object> nearest(List<Object> locations, double lat, double lon) {
        Map<String, Object> nearest = null;
        double best = Double.MAX_VALUE;
        for (Object item : locations) {
            Map<String, Object> location = cast(item);
            double dLat = number(location.get("lat")) - lat, dLon = number(location.get("lon")) - lon;
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                nearest = location;
            }
        }
        return nearest;
    }

    private static String text(Map<String, ?> map, String key) {
        return map.get(key) == null ? "" : String.valueOf(map.get(key));
    }

    /** A row of a leaderboard as the app reads it. */
    private Map<String, Object> rankRow(Map<String, Object> score, int index) {
        String driver = String.valueOf(score.get("userId"));
        Map<String, Object> user = user(driver), row = new LinkedHashMap<>();
        row.put("id", String.valueOf(score.get("id")));
        row.put("userId", driver);
        row.put("name", user.getOrDefault("userName", ""));
        row.put("icon", user.getOrDefault("icon", ""));
        row.put("city", user.getOrDefault("city", ""));
        row.put("province", user.getOrDefault("province", ""));
        row.put("iso2", user.getOrDefault("countryId", ""));
        row.put("car_decade", car(driver, "carDecade"));
        row.put("brand_name", car(driver, "brandName"));
        row.put("models", car(driver, "models"));
        row.put("results", score.get("results"));
        row.put("type", score.get("type"));
        row.put("distance", score.get("distance"));
        row.put("addTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(addTime(score) * 1000)));
        row.put("index", index);
        return row;
    }

    /** Seed scores get their time once, as the state is loaded, so that a later request sees the same time. */
    private void timeSeedScores() {
        for (Object score : list("scores")) {
            cast(score).put("addTime", addTime(cast(score)));
        }
    }

    /** When a score was set (epoch seconds): its addTime, or for seed scores monthsAgo (0 now, else the 15th at noon). */
    private static long addTime(Map<String, Object> score) {
        if (score.containsKey("addTime")) {
            return (long) number(score.get("addTime"));
        }
        long monthsAgo = (long) number(score.getOrDefault("monthsAgo", 0));
        java.time.ZonedDateTime at = monthsAgo == 0 ? java.time.ZonedDateTime.now()
                : java.time.LocalDate.now().minusMonths(monthsAgo).withDayOfMonth(15).atTime(12, 0).atZone(java.time.ZoneId.systemDefault());
        return at.toEpochSecond();
    }

    private long lastRead(String userId, String sponsor) {
        List<Object> reads = where(where(list("sponsorReads"), "userId", userId), "sponsoredId", sponsor);
        return reads.isEmpty() ? 0 : (long) number(cast(reads.get(0)).get("forumId"));
    }

    private static int newer(List<Object> posts, long seen) {
        int count = 0;
        for (Object post : posts) {
            if (number(cast(post).get("id")) > seen) {
                count++;
            }
        }
        return count;
    }

    private static long newest(List<Object> posts) {
        long newest = 0;
        for (Object post : posts) {
            newest = Math.max(newest, (long) number(cast(post).get("id")));
        }
        return newest;
    }

    // ---------------------------------------------------------------- people

    private void personRoutes() {
        // a user with counts: posts, whom they follow (followNum), their followers (toFollowNum), and whether myId follows them
        endpoints.put("/person/userInfo", request -> {
            String other = request.param("otherUserId");
            Map<String, Object> info = new LinkedHashMap<>(user(other));
            info.put("forumNum", where(list("posts"), "userId", other).size());
            info.put("followNum", where(list("follows"), "userId", other).size());
            info.put("toFollowNum", where(list("follows"), "followUser", other).size());
            info.put("isFollow", has("follows", "userId", request.param("myId"), "followUser", other) ? 1 : 0);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("userInfo", info);
            return ok(reply);
        });
        // isFollow 0: whom otherUserId follows; 1: who follows otherUserId; a page of offsize
        endpoints.put("/person/followList", request -> {
            String other = request.param("otherUserId"), myId = request.param("myId");
            boolean following = request.param("isFollow").equals("0");
            List<Object> people = new ArrayList<>();
            for (Object item : where(list("follows"), following ? "userId" : "followUser", other)) {
                String person = String.valueOf(cast(item).get(following ? "followUser" : "userId"));
                Map<String, Object> row = new LinkedHashMap<>(user(person));
                row.put("userId", String.valueOf(cast(item).get("userId")));
                row.put("followUser", String.valueOf(cast(item).get("followUser")));
                row.put("userIcon", user(person).getOrDefault("icon", ""));
                row.put("isFollow", has("follows", "userId", myId, "followUser", person) ? 1 : 0);
                List<Object> cars = where(list("garages"), "userId", person);
                if (!cars.isEmpty()) {
                    row.put("garage", cars.get(0));
                }
                people.add(row);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", page(people, request));
            return ok(reply);
        });
        // every score of the user, with its rank and the user's first car
        endpoints.put("/person/rankInfo", request -> {
            String other = request.param("otherUserId");
            List<Object> cars = where(list("garages"), "userId", other);
            List<Object> scores = new ArrayList<>();
            for (Object score : where(list("scores"), "userId", other)) {
                Map<String, Object> view = scoreView(cast(score));
                if (!cars.isEmpty()) {
                    view.put("garage", cars.get(0));
                }
                scores.add(view);
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", scores);
            return ok(reply);
        });
        endpoints.put("/person/garage", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("data", where(list("garages"), "userId", request.param("otherUserId")));
            return ok(reply);
        });
        // the brands of a kind of modification, all without one
        endpoints.put("/brand/modifiedList", request -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("modifiedBrand", request.params.containsKey("modifiedId") ? where(list("modifiedBrands"), "modifiedId", request.param("modifiedId")) : list("modifiedBrands"));
            return ok(reply);
        });
    }

    // ---------------------------------------------------------------- serving

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            if (request.path.startsWith("/file/") && !endpoints.containsKey(request.path)) {
                serveFile(exchange, request.path.substring("/file/".length()));
                return;
            }
            // the brand icons that cars name (Constant.IMG_PATH), kept with the files
            if (request.path.startsWith("/img/brand/")) {
                serveFile(exchange, request.path.substring("/img/brand/".length()));
                return;
            }
            Endpoint endpoint = endpoints.get(request.path);
            Object reply;
            synchronized (this) {
                reply = endpoint == null ? error(404, "no endpoint " + request.path) : endpoint.reply(request);
            }
            send(exchange, endpoint == null ? 404 : 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 400, "application/json; charset=utf-8", Json.write(error(400, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** A stored file; a Range request gets the rest of it from the given offset (206). */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Object stored;
        synchronized (this) {
            stored = cast(data.get("files")).get(name);
        }
        if (stored == null) {
            send(exchange, 404, "text/plain", ("no file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Base64.getDecoder().decode(String.valueOf(stored));
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from >= bytes.length && from > 0) {
            send(exchange, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        send(exchange, from > 0 ? 206 : 200, "application/octet-stream", part);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- state helpers

    @SuppressWarnings("unchecked")
    public synchronized List<Object> list(String name) {
        return (List<Object>) data.computeIfAbsent(name, key -> new ArrayList<>());
    }

    public static List<Object> where(List<Object> records, String key, String value) {
        List<Object> found = new ArrayList<>();
        for (Object record : records) {
            if (value.equals(String.valueOf(((Map<?, ?>) record).get(key)))) {
                found.add(record);
            }
        }
        return found;
    }

    private long nextId(String name) {
        long max = 0;
        for (Object record : list(name)) {
            max = Math.max(max, (long) number(((Map<?, ?>) record).get("id")));
        }
        return max + 1;
    }

    static Map<String, Object> ok(Object payload) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "");
        reply.put("data", payload);
        return reply;
    }

    static Map<String, Object> error(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> cast(Object record) {
        return (Map<String, Object>) record;
    }

    static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Minimal JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    public static class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        public static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != text.length()) {
                throw new IllegalArgumentException("JSON ends at " + json.pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != '}') {
                    throw new IllegalArgumentException("expected } at " + (pos - 1));
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != ']') {
                    throw new IllegalArgumentException("expected ] at " + (pos - 1));
                }
                return list;
            }
            if (c == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("unexpected " + c + " at " + start);
            }
            return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c; (c = text.charAt(pos++)) != '"'; ) {
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        private void expect(char c) {
            if (text.charAt(pos++) != c) {
                throw new IllegalArgumentException("expected " + c + " at " + (pos - 1));
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        public static String write(Object value) {
            StringBuilder out = new StringBuilder();
            write(value, out);
            return out.toString();
        }

        private static void write(Object value, StringBuilder out) {
            if (value instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(first ? "" : ",");
                    first = false;
                    write(String.valueOf(entry.getKey()), out);
                    out.append(':');
                    write(entry.getValue(), out);
                }
                out.append('}');
            } else if (value instanceof List) {
                out.append('[');
                for (int i = 0; i < ((List<?>) value).size(); i++) {
                    out.append(i == 0 ? "" : ",");
                    write(((List<?>) value).get(i), out);
                }
                out.append(']');
            } else if (value instanceof String) {
                out.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\') {
                        out.append('\\').append(c);
                    } else if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                }
                out.append('"');
            } else {
                out.append(value);
            }
        }
    }
}
