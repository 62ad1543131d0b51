/*
 * Display entry for a network: a name plus an int icon resource id, both set by the create
 * factory.
 */
package com.ixvifen.builder.model;

public class SocialNetwork {

    public static SocialNetwork create(String name, int iconResId) {
        SocialNetwork network = new SocialNetwork();
        network.name = name;
        network.iconResId = iconResId;

        return network;
    }

    public String name;
    public int iconResId;
}
