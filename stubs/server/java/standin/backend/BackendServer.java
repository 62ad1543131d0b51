/*
 * Backend stand-in written for this project (stubs/server): the HTTP server that plays the app's
 * backend on 127.0.0.1 for the tests and the start. It serves the login, the server side of the
 * socket.io client stand-in (stubs/src/main/java/io/socket/SocketIO.java: connect, emit with the
 * answer in the response, a long poll for pushed events, disconnect), an S3-compatible object
 * store for the AWS SDK (path-style) and generated PNG pictures under /images/.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The Facebook token the data file knows: it logs in as USER_ID. */
    public static final String FACEBOOK_TOKEN = "test-facebook-token";
    public static final String USER_ID = "u-1";
    public static final String ACCOUNT_ID = "acc-1";
    /** USER_ID's other account, for /api/0/account/switch. */
    public static final String SECOND_ACCOUNT_ID = "acc-2";
    /** The bucket the app uploads to. */
    public static final String BUCKET = "example-media-bucket";
    static final long POLL_MILLIS = 20000;

    /** A socket.io connection: its login, the instance id it gave, its feed sessions and pushed events. */
    static class Socket {
        final String id;
        final Store.Session session;
        volatile String instanceId;
        final Map<String, Feeds.Feed> feeds = new LinkedHashMap<>();
        private final List<JsonObject> events = new ArrayList<>();
        private boolean closed;

        Socket(String id, Store.Session session, String instanceId) {
            this.id = id;
            this.session = session;
            this.instanceId = instanceId;
        }

        synchronized void push(String name, JsonObject arg) {
            JsonObject event = new JsonObject();
            event.addProperty("name", name);
            JsonArray args = new JsonArray();
            args.add(arg);
            event.add("args", args);
            events.add(event);
            notifyAll();
        }

        synchronized JsonArray poll(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (events.isEmpty() && !closed && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            JsonArray result = new JsonArray();
            events.forEach(result::add);
            events.clear();
            return result;
        }

        synchronized void close() {
            closed = true;
            notifyAll();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Store store;
    private final Api api;
    private final Map<String, Socket> sockets = new ConcurrentHashMap<>();
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        store = new Store(url);
        api = new Api(this, store, new Feeds(store));
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                try {
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } catch (IOException | RuntimeException ignored) {
                    // the answer had begun; the client sees a broken exchange
                }
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** Starts a server with fresh data from the data file on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    /** "http://127.0.0.1:<port>": the value for the system property builder.server. */
    public String url() {
        return url;
    }

    /** The in-memory data (items, labels, filters, pages, sessions, S3 objects). */
    public Store store() {
        return store;
    }

    public void stop() {
        sockets.values().forEach(Socket::close);
        http.stop(0);
        pool.shutdownNow();
    }

    Collection<Socket> sockets() {
        return sockets.values();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException, InterruptedException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.equals("/api/0/mobile/login")) {
            login(exchange, new String(body, StandardCharsets.UTF_8));
        } else if (path.equals("/socket.io/connect")) {
            Store.Session session = store.sessions().get(cookie(exchange.getRequestHeaders().getFirst("Cookie")));
            if (session == null) {
                send(exchange, 403, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Socket socket = new Socket(UUID.randomUUID().toString(), session, query.get("instance_id"));
            sockets.put(socket.id, socket);
            socket.push("ready", new JsonObject());
            JsonObject answer = new JsonObject();
            answer.addProperty("sid", socket.id);
            json(exchange, 200, answer);
        } else if (path.startsWith("/socket.io/")) {
            Socket socket = sockets.get(String.valueOf(query.get("sid")));
            if (socket == null) {
                send(exchange, 404, "application/json", "[]".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/socket.io/emit")) {
                JsonObject message = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonArray args = message.has("args") ? message.getAsJsonArray("args") : new JsonArray();
                JsonElement arg = args.size() == 0 ? new JsonObject() : args.get(0);
                JsonObject request = arg.isJsonObject() ? arg.getAsJsonObject()
                        : JsonParser.parseString(arg.getAsString()).getAsJsonObject();
                JsonArray answer = new JsonArray();
                answer.add(api.call(socket, message.get("name").getAsString(), request));
                json(exchange, 200, answer);
            } else if (path.equals("/socket.io/poll")) {
                json(exchange, 200, socket.poll(POLL_MILLIS));
            } else {
                sockets.remove(socket.id);
                socket.close();
                json(exchange, 200, new JsonObject());
            }
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", images.computeIfAbsent(path, BackendServer::png));
        } else {
            objects(exchange, method, path.substring(1), body);
        }
    }

    /** POST /api/0/mobile/login {"fbToken","accountId"?}: a new session for a known token. */
    private void login(HttpExchange exchange, String body) throws IOException {
        JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
        JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        String userId = store.userOfToken(Store.str(request, "fbToken"));
        if (userId == null) {
            json(exchange, 401, Api.error("NOT_LOGGED_IN_ERROR", "Unknown Facebook token"));
            return;
        }
        List<String> accounts = store.accountsOf(userId);
        String account = accounts.contains(Store.str(request, "accountId")) ? Store.str(request, "accountId") : accounts.get(0);
        Store.Session session = new Store.Session(UUID.randomUUID().toString(), userId, account, UUID.randomUUID().toString());
        store.sessions().put(session.id, session);
        JsonObject login = new JsonObject();
        login.addProperty("accountId", account);
        login.addProperty("userId", userId);
        login.addProperty("client_type", "mobile");
        login.addProperty("instance_id", session.instanceId);
        login.addProperty("picture", url + "/images/" + userId + ".png");
        JsonObject answer = new JsonObject();
        answer.add("data", Store.operation("login", login));
        exchange.getResponseHeaders().add("Set-Cookie", "BUILDERSSID=" + session.id + "; Path=/");
        json(exchange, 200, answer);
    }

    /** S3, path-style: PUT, GET and HEAD of /<bucket>/<key>; query parameters are ignored. */
    private void objects(HttpExchange exchange, String method, String key, byte[] body) throws IOException {
        String sha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (method.equals("PUT")) {
            if (sha != null && sha.startsWith("STREAMING") || encoding != null && encoding.contains("aws-chunked")) {
                body = unchunk(body);
            }
            store.objects().put(key, body);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            contentTypes.put(key, type == null ? "application/octet-stream" : type);
            exchange.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
            send(exchange, 200, null, new byte[0]);
            return;
        }
        byte[] object = store.objects().get(key);
        if (object == null) {
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.getResponseHeaders().add("ETag", "\"" + md5(object) + "\"");
        if (method.equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Type", contentTypes.get(key));
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(object.length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            send(exchange, 200, contentTypes.get(key), object);
        }
    }

    /** The body of an aws-chunked upload: "<hex size>;chunk-signature=..\r\n<bytes>\r\n" until size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return out.toByteArray();
    }

    /** A small solid PNG whose colour comes from the name. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String cookie(String header) {
        for (String part : header == null ? new String[0] : header.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("BUILDERSSID")) {
                return pair[1];
            }
        }
        return "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            result.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return result;
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
