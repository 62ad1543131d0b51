/*
 * Stand-in for the socket.io-java-client (Gson variant), which no registry serves: written for
 * this project from the app's calls, over its own HTTP transport to the backend stand-in.
 */
package io.socket;

public class SocketIOException extends Exception {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
