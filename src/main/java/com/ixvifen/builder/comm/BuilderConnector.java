/*
 * Keeps one Socket.IO connection to the backend and carries API requests and server pushes over
 * it. A request goes from createExecute into send, which logs in and connects on demand and then
 * emits the request JSON with a fresh ReconnectTask as acknowledgement. When isSent() is false,
 * send blocks until handleResponse wakes it or 60 seconds pass; otherwise handleResponse and
 * handleRetry report the parsed reply or a timeout through the request's callback. Pushed events
 * reach handleData, which maps the event name to an Event class and passes the parsed object to
 * listeners stored for that class. Login is an HTTP POST whose result fills instanceId and
 * sessionId, which connectSocket then sends as a query parameter and a cookie.
 */
package com.ixvifen.builder.comm;

import android.os.Handler;

import com.amazonaws.util.IOUtils;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.comm.msg.BulkEvent;
import com.ixvifen.builder.comm.msg.Event;
import com.ixvifen.builder.comm.msg.LoginFinishedEvent;
import com.ixvifen.builder.comm.msg.LoginRequest;
import com.ixvifen.builder.comm.msg.LoginResponse;
import com.ixvifen.builder.comm.msg.ReadyEvent;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.comm.msg.UpdateEvent;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.holder.RefreshMarker;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.log.debug.DebugLogger;
import com.ixvifen.builder.model.User;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuilderConnector {

    static LogCategory logger = LogCategory.communication;
    /**
     * Static, so it is shared by all connector instances: cookies from any earlier login stay in
     * this store, and runLogin scans all of them for the session cookie.
     */
    static CookieManager cookieManager = new CookieManager();
    /**
     * The backend; the system property builder.server points the app at another one.
     */
    static String serverUrl() {
        // The default applies when the property is unset; the property is read on each call, so a
        // change affects the next login or socket.
        return System.getProperty("builder.server", "https://builder-mobile.example");
    }

    io.socket.SocketIO socket;
    /**
     * token is posted at login; instanceId and sessionId come back from login and go into each
     * socket connectSocket builds, and a null instanceId makes send and emit log in again.
     */
    String token, sessionId, instanceId;
    long lastConnectTime = -1L;

    private DebugLogger debugLog = BuilderApplication.getInstance().getDebugLogger();
    com.google.gson.Gson json = GsonProvider.getGson();

    private ApiEndpointsImpl socketListener = new ApiEndpointsImpl(this);
    com.squareup.otto.Bus eventBus = BuilderApplication.getInstance().getEventBus();
    private Handler handler = new Handler();
    /**
     * Keyed by the exact event class, so handleData reaches only listeners stored under the class
     * it parsed, never those stored under a superclass.
     */
    Map<Class<? extends Event>, List<EventListener>> listeners = new HashMap<Class<? extends Event>, List<EventListener>>();
    /**
     * Maps a server event name to the class its payload is parsed into; handleData logs and drops
     * any name not listed here.
     */
    private final Map<String, Class<? extends Event>> eventTypes = new HashMap<String, Class<? extends Event>>();

    public BuilderConnector() {
        eventTypes.put("bulk", BulkEvent.class);
        eventTypes.put("ready", ReadyEvent.class);
        eventTypes.put("update", UpdateEvent.class);
        // Registered with the same application bus that runLogin posts its LoginFinishedEvent or
        // RefreshMarker to.
        eventBus.register(new ConnectionEventHandler(this));
    }

    /**
     * Submits a request to the API.
     */
    RequestId createExecute(final ApiRequest<?, ?> request) {
        // Marks the request as sent before handing it to send; handleResponse and handleRetry
        // check isSent() to choose between calling the callback and waking a blocked sender.
        logger.verbose("TRN#%s; Submit async: %s", request.handle,
                request.endpointName);
        request.sent = true;
        send(request);
        return request.handle;
    }

    /**
     * Timeout path: logs the time since lastActivity and calls onTimeout only when isSent() is
     * true; a sender blocked in send is left to its own 60-second wait.
     */
    @SuppressWarnings("unchecked")
    void handleRetry(final ReconnectTask task) {
        long now = System.currentTimeMillis();
        long duration = now - task.lastActivity;
        final ApiRequest request = task.pendingRequest;
        // An emit has no request: its own wait in emit() times out.
        if (request == null) {
            return;
        }
        logger.debug("<< %s timeout: %dms", request.endpointName, duration);
        logger.verbose("TRN#%s; timeout, duration: %dms", request.handle,
                duration);
        if (request.isSent()) {
            request.callback.onTimeout(request.handle, request.request);
        }
    }

    /**
     * Reply path: parses data into the request's responseClass, then either calls the callback
     * when isSent() is true or sets retrying and notifies the thread blocked in send.
     */
    @SuppressWarnings("unchecked")
    void handleResponse(final ReconnectTask task, com.google.gson.JsonElement data) {
        final ApiRequest request = task.pendingRequest;
        // An emit has no request: the answer only wakes the thread waiting in emit().
        if (request == null) {
            synchronized (task) {
                task.retrying = true;
                task.notify();
            }
            return;
        }
        // send sets done after its wait expires, so a reply that arrives after that is only
        // logged, never parsed or delivered.
        if (request.done) {
            long now = System.currentTimeMillis();
            long duration = now - task.lastActivity;
            logger.info(StringFormatter.format(
                    "TRN#%s; end - cancelled, duration: %dms", request.handle,
                    duration));
        } else {
            long now, duration;
            try {
                now = System.currentTimeMillis();
                duration = now - task.lastActivity;
                // A parse failure or runtime error from here on is caught below and reported
                // through onError instead of escaping to the caller.
                request.response = (Response) json.fromJson(data,
                        request.responseClass);
                now = System.currentTimeMillis();
                long parsedDuration = now - task.lastActivity;
                if (isDebug()) {
                    String s = request.response.toShortString();
                    logger.debug("<< %s(%dms,%dms): %s",
                            task.pendingRequest.endpointName, duration,
                            parsedDuration, s);
                }
                logger.verbose("TRN#%s; end, duration: %dms,%dms",
                        request.handle, duration, parsedDuration);
                // When the request is sent but has no callback, the response is parsed and stored
                // on the request, and nobody is notified.
                if (request.isSent()) {
                    if (request.callback != null) {
                        request.callback
                                .onResponse(
                                        request.handle,
                                        request
                                                .getRequest(),
                                        request
                                                .getResponse());
                    }
                } else {
                    // Setting retrying before notify is what lets the loop in send exit; without
                    // it the woken thread would throw OperationTimeoutException.
                    synchronized (task) {
                        task.retrying = true;
                        task.notify();
                    }
                }
            } catch (com.google.gson.JsonParseException jpe) {
                logger.debug("Failed to parse", jpe);
                logger.error("<< %s: parse error",
                        task.pendingRequest.endpointName);
                request.callback.onError(request.handle,
                        request.getRequest());
            } catch (RuntimeException e) {
                logger.debug("Internal error", e);
                logger.error("<< %s: internal error",
                        task.pendingRequest.endpointName);
                request.callback.onError(request.handle,
                        request.getRequest());
            }
        }
    }

    /**
     * Push path: the first argument is parsed as a JSON object into the mapped class, e.g. an
     * "update" with a payload becomes an UpdateEvent, and with no arguments the class's
     * no-argument constructor builds an empty event.
     */
    @SuppressWarnings("unchecked")
    void handleData(final String eventName, io.socket.IOAcknowledge ack, com.google.gson.JsonElement... args) {
        Class<? extends Event> eventType = eventTypes.get(eventName);
        if (eventType == null) {
            logger.error("<@ %s - no handler, discarded", eventName);
        } else {
            try {
                Event event;
                if (args.length != 0) {
                    com.google.gson.JsonObject data = args[0].getAsJsonObject();
                    event = (Event) json.fromJson(data, eventType);
                } else {
                    event = (Event) eventType.newInstance();
                }
                logger.debug("<@ %s: %s", eventName, event.toShortString());
                // Listeners run on this thread in list order; a runtime exception from one stops
                // the rest and is logged below as an internal error.
                List<EventListener> listenersCopy = listeners
                        .get(eventType);
                if (listenersCopy != null) {
                    for (EventListener listener : listenersCopy) {
                        listener.onEvent(event);
                    }
                }
            } catch (com.google.gson.JsonParseException jpe) {
                logger.debug("Failed to parse", jpe);
                logger.error("<@ %s: parse error", eventName);
            } catch (RuntimeException e) {
                logger.debug("Internal error", e);
                logger.error("<@ %s: internal error: %s, server json: %s",
                        eventName, e.getMessage(), args.length != 0 ? args[0] : "");
            } catch (InstantiationException e) {
                // Reflection failures from newInstance, such as a class without an accessible
                // no-argument constructor, are logged only at verbose level and the event is
                // dropped.
                logger.verbose(e);
            } catch (IllegalAccessException e) {
                logger.verbose(e);
            }
        }
    }

    /**
     * Emits one request and, when isSent() is false, blocks the caller until handleResponse sets
     * retrying on this task.
     */
    @SuppressWarnings("unchecked")
    private void send(final ApiRequest request) {
        ReconnectTask task = new ReconnectTask(this);
        // Logs in and opens the socket on demand; connect waits for the login thread, so this call
        // blocks until login ends.
        if (socket == null || instanceId == null) {
            connect();
        }
        task.pendingRequest = request;
        task.lastActivity = System.currentTimeMillis();
        Request r = request.getRequest();

        if (isDebug()) {
            String s = r.toShortString();
            logger.verbose("TRN#%s; begin %s: %s", request.handle,
                    request.endpointName, s);
            logger.debug(">> %s:%s", request.endpointName, s);
        }
        com.google.gson.JsonObject requestJson = (com.google.gson.JsonObject) json
                .toJsonTree(r);

        // A failing emit reports onError but does not return, so a request whose isSent() is false
        // still enters the wait below and can end in a timeout.
        try {
            socket.emit(request.path, task, requestJson);
        } catch (Exception e) {
            request.callback.onError(request.handle, request.request);
        }

        if (!request.isSent()) {
            synchronized (task) {
                // An interrupt is logged and the loop waits again; a wait that returns with
                // retrying still false marks the request done and throws
                // OperationTimeoutException, after at most 60000 ms per wait.
                while (!task.retrying) {
                    try {
                        task.wait(60000L);
                        if (!task.retrying) {
                            request.done = true;
                            logger.info(StringFormatter.format(
                                    "TRN#%s; timeout - cancelled", request.handle));
                            throw new OperationTimeoutException(
                                    request.getName(), 60000L);
                        }
                    } catch (InterruptedException e) {
                        logger.verbose(e);
                    }
                }
            }
        }
    }


    /**
     * Does not log in: it sends sessionId and instanceId as they stand, e.g. sessionId abc gives
     * the header BUILDERSSID=abc.
     */
    private void connectSocket() throws MalformedURLException {
        // Kept in a local too: a failing connection clears the field from the socket's thread.
        io.socket.SocketIO socket = this.socket = new io.socket.SocketIO();
        socket.addHeader("Cookie", String.format("%s=%s", "BUILDERSSID", sessionId));
        socket.setQueryString("instance_id=" + instanceId);
        socket.connect(serverUrl(), new ConnectorListener(this));
        if (socket.isConnected()) {
            logger.debug("Socket.IO connected to %s",
                    serverUrl());
        }
    }

    // logs in on a separate thread and waits until it is done
    private void runLogin(){
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                HttpURLConnection connection = null;
                Boolean loginError = false;
                LoginResponse loginResponse = null;

                // 1. login request
                try {
                // A malformed URL ends the thread with no bus event, while any failure inside the
                // inner try posts RefreshMarker below.
                URL urlNote = new URL(serverUrl() + "/api/0/mobile/login");

                try {
                    connection = (HttpURLConnection) urlNote.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");

                    OutputStream os = new BufferedOutputStream(connection.getOutputStream());
                    LoginRequest lr = new LoginRequest(token);
                    // The account id stored by the previous successful login is added when
                    // present.
                    String accountId = BuilderApplication.getInstance().getAccountId();
                    if(accountId != null){
                        lr.accountId = accountId;
                    }
                    String reqs = json.toJson(lr);
                    logger.verbose(">> Login request: ");
                    os.write(reqs.getBytes());
                    os.flush();
                    os.close();

                    BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                    InputStreamReader isr = new InputStreamReader(in);
                    String response = IOUtils.toString(in);
                    logger.verbose("Connector login response", response);
                    loginResponse = json.fromJson(response, LoginResponse.class);
                    // instanceId is set before cookies and user data are read, so a later failure
                    // can leave it set while loginError is true.
                    instanceId = loginResponse.data.login.instance_id;
                    logger.verbose("Connector", StringFormatter.format("<< %s instance_id", instanceId));

                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    List<String> cookieHeaders = headerFields.get("Set-Cookie");
                    // Only the first cookie parsed from each Set-Cookie header is stored.
                    if (cookieHeaders != null) {
                        for (String ch : cookieHeaders) {
                            cookieManager.getCookieStore().add(null,
                                    HttpCookie.parse(ch).get(0));

                        }
                    }

                    // get session id from cookie manager
                    for (HttpCookie ck : cookieManager.getCookieStore().getCookies()) {

                        // The store also holds cookies from earlier logins; the last BUILDERSSID
                        // seen wins, and sessionId keeps its old value if none is found.
                        if (ck.getName().equals("BUILDERSSID")) {
                            sessionId = ck.getValue();
                        }
                    }
                    // If the picture value is not a valid URL, new URL below throws and the whole
                    // login counts as failed even though both ids may already be set.
                    isr.close();
                    // set initial user in application instance
                    User user = User.create("",
                            loginResponse.data.login.userId,
                            new URL( loginResponse.data.login.picture));
                    BuilderApplication.getInstance().setUser(user);
                    BuilderApplication.getInstance().setAccountId(loginResponse.data.login.accountId);
                } catch (Exception e) {
                    loginError = true;
                    logger.verbose("login error", e);
                } finally {
                    if (connection != null) connection.disconnect();
                }
                } catch (MalformedURLException e) {
                    return;
                }

                // Success needs no exception and both ids; otherwise RefreshMarker is posted, e.g.
                // when neither this response nor the store has a BUILDERSSID cookie.
                if (!loginError && instanceId != null && sessionId != null) {
                    // send login finished event
                    eventBus.post(new LoginFinishedEvent(loginResponse));

                } else {
                    eventBus.post(new RefreshMarker());
                }
            }
        });

        thread.start();

        // wait until the login thread has finished
        try {
            // join makes runLogin synchronous for its caller; if interrupted, the wait ends early
            // and connect goes on to connectSocket with whatever ids are set.
            thread.join();
        } catch (InterruptedException e) {
            logger.verbose(e);
        }
    }

    /**
     * Returns false, so the request and response dumps guarded by it are skipped.
     */
    private boolean isDebug() {
        return false;
    }

    // <editor-fold desc="getter and setter">
    public String getToken() {
        return token;
    }

    /**
     * Read only when runLogin builds the LoginRequest, so a new token takes effect at the next
     * login.
     */
    public void setToken(String token) {
        this.token = token;
    }

    // </editor-fold>
    public void emit(String topic, String data) throws MalformedURLException {

        // Without a socket or instance id this logs in again; otherwise it opens a new socket only
        // when socket.isConnected() is false.
        if (socket == null || instanceId == null) {
            connect();
        } else {
            if (!socket.isConnected()) {
                connectSocket();
            }
        }
        // This task has no pendingRequest, which is how handleResponse and handleRetry tell an
        // emit apart from an API request.
        ReconnectTask task = new ReconnectTask(this);
        task.lastActivity = System.currentTimeMillis();
        if (isDebug()) {
            logger.verbose("TRN#: %s", data);
        }

        socket.emit( topic, task, data);

        // Unlike send, this waits at most once and only logs on timeout or interrupt, so emit
        // returns normally whether or not an answer came.
        synchronized (task) {
            if (!task.retrying) {
                try {
                    task.wait(60000L);
                    if (!task.retrying) {
                        logger.info("timeout - cancelled");

                    }
                } catch (InterruptedException e) {
                    logger.verbose(e);
                }
            }
        }
    }

    /**
     * Returns the ApiEndpointsImpl built with this connector as the BuilderApi callers use.
     */
    public BuilderApi getApi() {
        return socketListener;
    }

    /**
     * Setting null makes the next send or emit log in again.
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * A connected socket only triggers a log line; login and a new socket still follow, and the
     * old socket is replaced without being disconnected here.
     */
    public void connect() {
        try {
            if (socket != null) {
                if (socket.isConnected()) {
                    logger.debug("multiple connect call!");
                }
            }

            runLogin();
            connectSocket();
        } catch (MalformedURLException e) {
            logger.info("Wrong API_URL in configuration", e);
        }
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /**
     * Builds a new socket from the stored sessionId and instanceId without logging in again; an
     * old socket that is not connected is replaced without a disconnect call.
     */
    public void reconnect() {

        if (socket != null) {
            if (socket.isConnected()) {
                socket.disconnect();
            }
        }

        try {
            connectSocket();

        } catch (MalformedURLException e) {
            logger.verbose("MalformedURLException", e);
        }

    }

    public void disconnect() {
        // socket is cleared only when socket.isConnected() is true; otherwise the reference stays.
        if (socket != null) {
            if (socket.isConnected()) {
                socket.disconnect();
                socket = null;
            }
        }
    }

    /**
     * Clear current user session
     */
    public void clearSession() {
        // With instanceId null, the next send or emit calls connect and logs in with whatever
        // token is set by then.
        this.token = null;
        this.instanceId = null;
        this.sessionId = null;
    }

    /**
     * Requires a non-null socket; leaving socket null makes the next send or emit call connect,
     * whose login replaces this placeholder instanceId when it succeeds.
     */
    public void invalidateInstance() {
        // force login repeat
        instanceId = "invalid instance test";
        socket.disconnect();
        socket = null;
    }
}
