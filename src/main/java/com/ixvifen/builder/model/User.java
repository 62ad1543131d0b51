/*
 * Holds a user's full name, id and image URL, all filled in one step by the create factory.
 */
package com.ixvifen.builder.model;

import java.net.URL;

public class User {

    public static User create(String fullname, String userId, URL imageUri) {
        User user = new User();
        user.fullname = fullname;
        user.userId = userId;
        user.imageUri = imageUri;
        return user;
    }

    public String fullname;
    public String userId;
    public URL imageUri;
}
