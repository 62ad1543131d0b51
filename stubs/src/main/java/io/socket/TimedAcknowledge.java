/*
 * Stand-in for the socket.io-java-client (Gson variant), which no registry serves: written for
 * this project from the app's calls, over its own HTTP transport to the backend stand-in.
 */
package io.socket;

/**
 * An acknowledge that gives up: without an answer within getTimeout() ms, onTimeout is called
 * instead of ack.
 */
public interface TimedAcknowledge extends IOAcknowledge {
    long getTimeout();

    void onTimeout();
}
