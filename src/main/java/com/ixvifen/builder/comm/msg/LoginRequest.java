/*
 * Login payload holding a Facebook token and an account id.
 */
package com.ixvifen.builder.comm.msg;

public class LoginRequest {

    public String fbToken;
    public String accountId;

    public LoginRequest(String fbToken) {
        this.fbToken = fbToken;
    }
}
