/*
 * Stand-in for the socket.io-java-client (Gson variant), which no registry serves: written for
 * this project from the app's calls, over its own HTTP transport to the backend stand-in
 * (connect, emit with the answer in the response, and a long poll for what the server pushes).
 */
package io.socket;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocketIO {

    private static final ExecutorService workers = Executors.newCachedThreadPool(daemon());
    private static final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(daemon());

    private final Map<String, String> headers = new LinkedHashMap<>();
    private String query = "";
    private String url;
    private IOCallback callback;
    private volatile String sid;
    private volatile boolean connected;
    private volatile boolean closed;
    /**
     * Emits made before the connection is up wait here.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private final List<Runnable> pendingTimeouts = new ArrayList<>();

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setQueryString(String query) {
        this.query = query;
    }

    public void connect(String url, IOCallback callback) throws MalformedURLException {
        new URL(url);
        this.url = url;
        this.callback = callback;
        workers.execute(new Runnable() {
            @Override
            public void run() {
                handshake();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        closed = true;
        if (connected) {
            connected = false;
            final String oldSid = sid;
            workers.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        request("POST", "/socket.io/disconnect?sid=" + oldSid, null);
                    } catch (IOException e) {
                        // the server forgets the session on its own
                    }
                }
            });
            callback.onDisconnect();
        }
    }

    public void emit(final String event, final IOAcknowledge ack, final Object... args) {
        final AtomicBoolean answered = new AtomicBoolean();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (answered.compareAndSet(false, true) && ack instanceof TimedAcknowledge) {
                    ((TimedAcknowledge) ack).onTimeout();
                }
            }
        };
        if (ack instanceof TimedAcknowledge) {
            timers.schedule(timeout, ((TimedAcknowledge) ack).getTimeout(), TimeUnit.MILLISECONDS);
        }
        Runnable send = new Runnable() {
            @Override
            public void run() {
                workers.execute(new Runnable() {
                    @Override
                    public void run() {
                        send(event, ack, answered, args);
                    }
                });
            }
        };
        synchronized (pending) {
            if (!connected) {
                if (closed) {
                    // no answer can come on a connection that failed
                    timers.execute(timeout);
                } else {
                    pending.add(send);
                    pendingTimeouts.add(timeout);
                }
                return;
            }
        }
        send.run();
    }

    private void send(String event, IOAcknowledge ack, AtomicBoolean answered, Object[] args) {
        JsonObject message = new JsonObject();
        message.addProperty("name", event);
        JsonArray jsonArgs = new JsonArray();
        for (Object arg : args) {
            jsonArgs.add(arg instanceof JsonElement ? (JsonElement) arg : new JsonPrimitive(String.valueOf(arg)));
        }
        message.add("args", jsonArgs);
        try {
            JsonArray answer = JsonParser.parseString(request("POST", "/socket.io/emit?sid=" + sid, message.toString()))
                    .getAsJsonArray();
            if (ack != null && answered.compareAndSet(false, true)) {
                ack.ack(toArray(answer));
            }
        } catch (IOException | RuntimeException e) {
            fail(e);
        }
    }

    private void handshake() {
        try {
            JsonObject answer = JsonParser.parseString(request("POST", "/socket.io/connect?" + query, null))
                    .getAsJsonObject();
            sid = answer.get("sid").getAsString();
        } catch (IOException | RuntimeException e) {
            fail(e);
            return;
        }
        List<Runnable> waiting;
        synchronized (pending) {
            if (closed) {
                return;
            }
            connected = true;
            waiting = new ArrayList<>(pending);
            pending.clear();
            pendingTimeouts.clear();
        }
        callback.onConnect();
        for (Runnable send : waiting) {
            send.run();
        }
        poll();
    }

    /**
     * Asks for pushed events until the connection ends; each is handed to on().
     */
    private void poll() {
        while (connected) {
            try {
                JsonArray events = JsonParser.parseString(request("GET", "/socket.io/poll?sid=" + sid, null))
                        .getAsJsonArray();
                for (JsonElement element : events) {
                    JsonObject event = element.getAsJsonObject();
                    // Each pushed event reaches on() with a null acknowledgement, so the app
                    // cannot answer it, and onMessage is never called. In the
                    // socket.io-java-client, on() gets an IOAcknowledge when the server asks for
                    // one, and plain and JSON messages arrive through onMessage.
                    callback.on(event.get("name").getAsString(), null, toArray(event.getAsJsonArray("args")));
                }
            } catch (IOException | RuntimeException e) {
                fail(e);
            }
        }
    }

    /**
     * The connection is gone: emits still waiting for it can get no answer, so they time out now.
     */
    private void fail(Exception e) {
        List<Runnable> timeouts;
        synchronized (pending) {
            if (closed) {
                return;
            }
            // Once any request fails, the connection stays closed and onReconnect is never called,
            // unlike the socket.io-java-client, which tries to reconnect after losing its
            // connection.
            closed = true;
            connected = false;
            timeouts = new ArrayList<>(pendingTimeouts);
            pending.clear();
            pendingTimeouts.clear();
        }
        callback.onError(new SocketIOException(e.getMessage(), e));
        for (Runnable timeout : timeouts) {
            timers.execute(timeout);
        }
    }

    private String request(String method, String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = connection.getResponseCode();
        if (status != 200) {
            connection.disconnect();
            throw new IOException(method + " " + path + ": HTTP " + status);
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    private static JsonElement[] toArray(JsonArray array) {
        JsonElement[] result = new JsonElement[array.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = array.get(i);
        }
        return result;
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "socket.io");
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
