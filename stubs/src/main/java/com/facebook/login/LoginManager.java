/*
 * Stand-in for the Facebook SDK's sign-in, which is not rebuilt here: a login yields the access
 * token that the setting facebook.token (a system property) names, and logging out forgets it.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Signs in at once; without a configured token nobody is signed in.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String token = System.getProperty("facebook.token");
        AccessToken.setCurrentAccessToken(token == null ? null : new AccessToken(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
