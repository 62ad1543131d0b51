/*
 * Backend stand-in written for this project (stubs/server): the HTTP server that plays the app's
 * backend on 127.0.0.1 for the tests and the start. It speaks plain HTTP/1.1 over a ServerSocket
 * (com.sun.net.httpserver would send "Set-cookie", which the app, reading getHeaderFields() by the
 * exact name "Set-Cookie" under a JDK HttpURLConnection, would miss). It serves the login, the server side of the
 * socket.io client stand-in (stubs/src/main/java/io/socket/SocketIO.java: connect, emit with the
 * answer in the response, a long poll for pushed events, disconnect), an S3-compatible object
 * store for the AWS SDK (path-style) and generated PNG pictures under /images/.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

    /** One HTTP request and the answer being made to it. */
    private static class Exchange {
        String method;
        URI uri;
        final Map<String, String> headers = new HashMap<>();
        byte[] body;
        int status = 200;
        final Map<String, String> answerHeaders = new LinkedHashMap<>();
        byte[] answer = new byte[0];

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    private final ServerSocket listener;
    private final ExecutorService pool;
    private final String url;
    private final Store store;
    private final Api api;
    private final Map<String, Socket> sockets = new ConcurrentHashMap<>();
    private final Map<String, String> contentTypes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private BackendServer() throws IOException {
        listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        url = "http://127.0.0.1:" + listener.getLocalPort();
        store = new Store(url);
        api = new Api(this, store, new Feeds(store));
        pool = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        pool.execute(() -> {
            while (!listener.isClosed()) {
                try {
                    java.net.Socket connection = listener.accept();
                    pool.execute(() -> serve(connection));
                } catch (IOException | RuntimeException e) {
                    // closed by stop()
                }
            }
        });
    }

    /** Reads one request from the connection, answers it and closes the connection. */
    private void serve(java.net.Socket connection) {
        try (java.net.Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            Exchange exchange = new Exchange();
            String[] requestLine = line(in).split(" ");
            exchange.method = requestLine[0];
            exchange.uri = URI.create(requestLine[1]);
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                String[] pair = header.split(":", 2);
                exchange.headers.put(pair[0].trim().toLowerCase(Locale.ROOT), pair.length > 1 ? pair[1].trim() : "");
            }
            if ("100-continue".equalsIgnoreCase(exchange.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String length = exchange.header("Content-Length");
            exchange.body = "chunked".equalsIgnoreCase(exchange.header("Transfer-Encoding")) ? unchunk(in)
                    : in.readNBytes(length == null ? 0 : Integer.parseInt(length));
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(exchange.status).append(exchange.status < 300 ? " OK" : " Error");
            exchange.answerHeaders.putIfAbsent("Content-Length", String.valueOf(exchange.answer.length));
            exchange.answerHeaders.put("Connection", "close");
            exchange.answerHeaders.forEach((name, value) -> head.append("\r\n").append(name).append(": ").append(value));
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!exchange.method.equals("HEAD")) {
                out.write(exchange.answer);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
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

    /**
     * New content from a network (a post or a comment on a page, a message): stored with what the
     * server fills in, and pushed to the open feeds it belongs in.
     */
    public void receive(JsonObject item) {
        synchronized (store) {
            store.items().put(Store.str(item, "id"), store.normalize(item));
            api.changed(Collections.singletonList(Store.str(item, "id")));
        }
    }

    public void stop() {
        sockets.values().forEach(Socket::close);
        try {
            listener.close();
        } catch (IOException e) {
            // already closed
        }
        pool.shutdownNow();
    }

    Collection<Socket> sockets() {
        return sockets.values();
    }

    // ---- HTTP ----

    private void handle(Exchange exchange) throws IOException, InterruptedException {
        String path = exchange.uri.getPath();
        String method = exchange.method;
        Map<String, String> query = query(exchange.uri.getRawQuery());
        byte[] body = exchange.body;
        if (path.equals("/api/0/mobile/login")) {
            login(exchange, new String(body, StandardCharsets.UTF_8));
        } else if (path.equals("/socket.io/connect")) {
            Store.Session session = store.sessions().get(cookie(exchange.header("Cookie")));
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
    private void login(Exchange exchange, String body) {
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
        exchange.answerHeaders.put("Set-Cookie", "BUILDERSSID=" + session.id + "; Path=/");
        json(exchange, 200, answer);
    }

    /** S3, path-style: PUT, GET and HEAD of /<bucket>/<key>; query parameters are ignored. */
    private void objects(Exchange exchange, String method, String key, byte[] body) throws IOException {
        // Requests are never authenticated here: the Authorization header and any request
        // signature go unchecked, unlike S3, which rejects a request whose signature does not
        // match. The bucket is not checked either, because the whole path, bucket name included,
        // becomes the key, where S3 answers NoSuchBucket for a bucket that does not exist.
        String sha = exchange.header("x-amz-content-sha256");
        String encoding = exchange.header("Content-Encoding");
        // Only PUT stores anything. Every other method, DELETE and POST included, falls through to
        // the read below and answers with the object. In S3, DELETE removes the object and answers
        // 204.
        if (method.equals("PUT")) {
            // unchunk drops the chunk-signature part of each aws-chunked size line without
            // verifying it, while S3 checks every chunk signature against the seed signature.
            if (sha != null && sha.startsWith("STREAMING") || encoding != null && encoding.contains("aws-chunked")) {
                body = unchunk(new java.io.ByteArrayInputStream(body));
            }
            store.objects().put(key, body);
            String type = exchange.header("Content-Type");
            contentTypes.put(key, type == null ? "application/octet-stream" : type);
            exchange.answerHeaders.put("ETag", "\"" + md5(body) + "\"");
            return;
        }
        byte[] object = store.objects().get(key);
        if (object == null) {
            // The error body holds only the Code element, whereas S3 also sends Message, Key and
            // RequestId inside the Error element.
            send(exchange, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.answerHeaders.put("ETag", "\"" + md5(object) + "\"");
        // A Range header is ignored here, so the whole object always comes back with status 200.
        // S3 answers a range request with 206 and only the requested bytes.
        send(exchange, 200, contentTypes.get(key), object);
    }

    /** A chunked body (HTTP chunks, or aws-chunked: "<hex size>;chunk-signature=..\r\n<bytes>\r\n") up to size 0. */
    private static byte[] unchunk(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
            out.write(in.readNBytes(size));
            line(in);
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

    private static void json(Exchange exchange, int status, JsonElement body) {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(Exchange exchange, int status, String type, byte[] body) {
        exchange.status = status;
        if (type != null) {
            exchange.answerHeaders.put("Content-Type", type);
        }
        exchange.answer = body;
    }
}
