/*
 * Stand-in for the socket.io-java-client (Gson variant), which no registry serves: written for
 * this project from the app's calls, over its own HTTP transport to the backend stand-in.
 */
package io.socket;

import com.google.gson.JsonElement;

/**
 * Told what happens to a connection; on() gets the events the server pushes.
 */
public interface IOCallback {
    void onDisconnect();

    void onConnect();

    void onReconnect();

    void onError(SocketIOException error);

    void onMessage(String data, IOAcknowledge ack);

    void onMessage(JsonElement data, IOAcknowledge ack);

    void on(String event, IOAcknowledge ack, JsonElement... args);
}
