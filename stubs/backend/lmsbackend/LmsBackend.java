/*
 * Working replacement for the LMS backend that the app's hard-coded https hosts name
 * (lms-portal.example, lms-backend.example, app.example), which cannot be had. It answers the /api/
 * calls of Network/Api.java that the app makes (query and POST form fields), computed from a plain
 * JSON data file (users, courses, subjects, chapters, lessons, live classes, message threads), and
 * keeps what the app changes in memory; a call that the data file cannot answer gets a 500. An OTP
 * it issues is written to its log in place of the SMS. Files under the data file's "files" folder
 * are served as they are (the favicon, the thumbnails).
 *
 * Alone (after `mvn test-compile` has made the key pair; port 443 needs root):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar \
 *       stubs/backend/lmsbackend/LmsBackend.java [data file] [PKCS12 key store] [port]
 */
package lmsbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LmsBackend implements AutoCloseable {
    /** Every line the backend logs, newest last. */
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final JsonObject data;
    private final Path files;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, String> otps = new HashMap<>();
    private final Random random = new Random();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final HttpsServer server;

    public LmsBackend(String dataFile, String keyStore, int port) throws Exception {
        try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        files = Paths.get(dataFile).toAbsolutePath().getParent().resolve("files");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        // Inside Robolectric, Conscrypt is the first provider and the JDK's own TLS breaks there:
        // take Conscrypt's TLS where it is installed, the JDK's elsewhere.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ssl = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        log("serving " + dataFile + " on 127.0.0.1:" + port);
    }

    public static void main(String[] args) throws Exception {
        new LmsBackend(args.length > 0 ? args[0] : "stubs/backend/lms-data.json",
                args.length > 1 ? args[1] : "target/test-tls/server.p12",
                args.length > 2 ? Integer.parseInt(args[2]) : 443);
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[lms-backend] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), query);
        // a POST's form fields are read with the query, but the log shows the URL's query alone
        Map<String, String> fields = new HashMap<>(query);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        int code = 200;
        if (path.startsWith("/api/")) {
            try {
                String answer = answer(path.substring(5), fields);
                if (answer != null) {
                    body = answer.getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                // a data file that lacks what the call needs: the server's own error
                code = 500;
                body = "{\"error\":\"server error\"}".getBytes(StandardCharsets.UTF_8);
            }
        } else {
            Path file = files.resolve(path.substring(1)).normalize();
            if (file.startsWith(files) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                type = Files.probeContentType(file);
            }
        }
        if (body == null) {
            code = 404;
            body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        }
        log(exchange.getRequestMethod() + " " + path + " " + query + " -> " + code);
        exchange.getResponseHeaders().add("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        // a '+' here is one that the client meant: spaces come as %20
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** The JSON answer to an /api/ call, or null for 404. */
    private synchronized String answer(String call, Map<String, String> q) {
        JsonObject me = signedIn(q.get("auth_token"));
        switch (call) {
            case "system_settings":
                return data.get("system_settings").toString();
            case "login": {
                JsonObject u = first("users", x -> (str(x, "email").equals(q.get("email"))
                        || str(x, "phone").equals(q.get("email"))) && str(x, "password").equals(q.get("password")));
                if (u == null) {
                    return "{\"validity\":0}";
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, u.get("id").getAsInt());
                if (!u.get("verified").getAsBoolean()) {
                    issueOtp(u);
                }
                return user(u, token).toString();
            }
            case "login_forgot": {
                JsonObject u = first("users", x -> str(x, "phone").equals(q.get("email")));
                if (u == null) {
                    return "{\"validity\":0}";
                }
                issueOtp(u);
                return user(u, null).toString();
            }
            case "verify_otp":
            case "forgot_password": {
                JsonObject u = first("users", x -> str(x, "id").equals(q.get("user_id")));
                if (u == null || q.get("otp") == null || !q.get("otp").equals(otps.get(u.get("id").getAsInt()))) {
                    return "{\"validity\":0}";
                }
                otps.remove(u.get("id").getAsInt());
                if (call.equals("verify_otp")) {
                    u.addProperty("verified", true);
                    u.addProperty("device_id", q.get("device_id"));
                } else {
                    u.addProperty("password", q.get("password"));
                }
                return user(u, null).toString();
            }
            case "signup_mobile": {
                if (first("users", x -> str(x, "email").equals(q.get("email")) || str(x, "phone").equals(q.get("phone"))) != null) {
                    return "{\"status\":\"fail\"}";
                }
                JsonObject u = new JsonObject();
                u.addProperty("id", nextId("users", "id"));
                u.addProperty("first_name", q.get("f_name"));
                u.addProperty("last_name", q.get("l_name"));
                u.addProperty("email", q.get("email"));
                u.addProperty("phone", q.get("phone"));
                u.addProperty("password", q.get("password"));
                u.addProperty("school", q.get("school"));
                u.addProperty("district", q.get("district"));
                u.addProperty("place", q.get("place"));
                u.addProperty("role", "user");
                u.addProperty("verified", false);
                JsonArray courses = new JsonArray();
                if (q.get("course") != null && q.get("course").matches("\\d+")) {
                    courses.add(Integer.parseInt(q.get("course")));
                }
                u.add("courses", courses);
                data.getAsJsonArray("users").add(u);
                log("signed up user " + u.get("id") + " in course " + q.get("course") + " of " + q.get("district"));
                return "{\"status\":\"success\"}";
            }
            case "filter_course":
                return list("courses", c -> matches(c, "category", q.get("selected_category"))
                        && matches(c, "price", q.get("selected_price"))
                        && matches(c, "level", q.get("selected_level"))
                        && matches(c, "language", q.get("selected_language"))
                        && matches(c, "rating", q.get("selected_rating"))
                        && str(c, "title").toLowerCase().contains(
                        q.getOrDefault("selected_search_string", "").toLowerCase())).toString();
            case "my_courses":
                return list("courses", c -> me != null && me.getAsJsonArray("courses").contains(c.get("id"))).toString();
            case "sections":
                return withVideoCounts(list("subjects", s -> me != null && str(s, "course_id").equals(q.get("course_id"))), "subject_id");
            case "sections_chapter_by_subject":
                if (first("subjects", s -> str(s, "id").equals(q.get("subject_id"))) == null) {
                    return null;
                }
                return withVideoCounts(list("chapters", c -> me != null && str(c, "subject_id").equals(q.get("subject_id"))), "chapter_id");
            case "sections_lesson_new":
                return list("lessons", l -> me != null && str(l, "chapter_id").equals(q.get("chapter_id"))).toString();
            case "zoom":
                return list("live_classes", l -> me != null && me.getAsJsonArray("courses").contains(l.get("course_id"))).toString();
            case "userdata": {
                if (me == null) {
                    return "{\"status\":\"failed\"}";
                }
                JsonObject u = user(me, q.get("auth_token"));
                u.addProperty("status", "success");
                return u.toString();
            }
            case "get_messages":
                if (first("threads", t -> str(t, "code").equals(q.get("message_thread_code"))) == null) {
                    return null;
                }
                return list("messages", m -> str(m, "message_thread_code").equals(q.get("message_thread_code"))).toString();
            case "get_message_list":
                return threads(q.get("user_id"));
            case "send_new_private_message":
                return send(q.get("message"), q.get("userID"), q.get("receiver"));
            default:
                return null;
        }
    }

    /** The user's threads: each one's code, and the other party's id and name. */
    private String threads(String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("threads")) {
            JsonArray users = e.getAsJsonObject().getAsJsonArray("users");
            int mine = users.get(0).getAsString().equals(userId) ? 0 : users.get(1).getAsString().equals(userId) ? 1 : -1;
            if (mine < 0) {
                continue;
            }
            JsonElement other = users.get(1 - mine);
            JsonObject u = first("users", x -> x.get("id").equals(other));
            JsonObject row = new JsonObject();
            row.addProperty("message_thread_code", str(e.getAsJsonObject(), "code"));
            row.add("user_id", other);
            row.addProperty("name", u == null ? "" : str(u, "first_name") + " " + str(u, "last_name"));
            out.add(row);
        }
        return out.toString();
    }

    private String send(String message, String sender, String receiver) {
        if (message == null || sender == null || receiver == null || sender.equals(receiver)
                || first("users", u -> str(u, "id").equals(sender)) == null
                || first("users", u -> str(u, "id").equals(receiver)) == null) {
            return null;
        }
        JsonObject thread = first("threads", t -> t.getAsJsonArray("users").contains(new JsonPrimitive(Integer.parseInt(sender)))
                && t.getAsJsonArray("users").contains(new JsonPrimitive(Integer.parseInt(receiver))));
        if (thread == null) {
            thread = new JsonObject();
            thread.addProperty("code", Long.toHexString(random.nextLong() & Long.MAX_VALUE));
            JsonArray users = new JsonArray();
            users.add(Integer.parseInt(sender));
            users.add(Integer.parseInt(receiver));
            thread.add("users", users);
            data.getAsJsonArray("threads").add(thread);
        }
        JsonObject m = new JsonObject();
        m.addProperty("message_id", nextId("messages", "message_id"));
        m.addProperty("message_thread_code", str(thread, "code"));
        m.addProperty("message", message);
        m.addProperty("sender", Integer.parseInt(sender));
        m.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("read_status", "0");
        data.getAsJsonArray("messages").add(m);
        return new JsonPrimitive(str(thread, "code")).toString();
    }

    private void issueOtp(JsonObject u) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(u.get("id").getAsInt(), otp);
        log("OTP for user " + u.get("id") + " (" + str(u, "phone") + "): " + otp);
    }

    private JsonObject signedIn(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : first("users", u -> u.get("id").getAsInt() == id);
    }

    private static JsonObject user(JsonObject u, String token) {
        JsonObject r = new JsonObject();
        r.addProperty("validity", 1);
        r.addProperty("status", u.get("verified").getAsBoolean() ? "1" : "0");
        r.addProperty("token", token);
        r.addProperty("user_id", u.get("id").getAsInt());
        r.addProperty("first_name", str(u, "first_name"));
        r.addProperty("last_name", str(u, "last_name"));
        r.addProperty("role", str(u, "role"));
        r.addProperty("device_id", str(u, "device_id"));
        return r;
    }

    /** Copies of the rows with video_count: how many lessons lie under each of them. */
    private String withVideoCounts(JsonArray rows, String key) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String id = str(row, "id");
            int count = key.equals("chapter_id")
                    ? list("lessons", l -> str(l, "chapter_id").equals(id)).size()
                    : list("lessons", l -> first("chapters", c -> str(c, "id").equals(str(l, "chapter_id"))
                    && str(c, "subject_id").equals(id)) != null).size();
            row.addProperty("video_count", count);
        }
        return rows.toString();
    }

    private static boolean matches(JsonObject row, String key, String filter) {
        return filter == null || filter.equals("all") || str(row, key).equalsIgnoreCase(filter);
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonElement e : data.getAsJsonArray(table)) {
            max = Math.max(max, e.getAsJsonObject().get(key).getAsInt());
        }
        return max + 1;
    }

    /** Copies of the table's rows that pass. */
    private JsonArray list(String table, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (p.test(e.getAsJsonObject())) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (p.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
