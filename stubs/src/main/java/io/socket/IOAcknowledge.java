/*
 * Stand-in for the socket.io-java-client (Gson variant), which no registry serves: written for
 * this project from the app's calls, over its own HTTP transport to the backend stand-in.
 */
package io.socket;

import com.google.gson.JsonElement;

/**
 * Receives the answer the server gives to one emitted event.
 */
public interface IOAcknowledge {
    void ack(JsonElement... args);
}
