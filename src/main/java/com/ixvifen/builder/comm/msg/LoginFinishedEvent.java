/*
 * Event that passes a completed login's response to its listeners.
 */
package com.ixvifen.builder.comm.msg;

public class LoginFinishedEvent extends Event {

    public LoginResponse loginResponse;

    public LoginFinishedEvent(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }
}
