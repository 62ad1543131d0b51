/*
 * Stand-in for the Facebook SDK's sign-in, which is not rebuilt here: a login yields the access
 * token that the setting facebook.token (a system property) names, and logging out forgets it.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }
}
