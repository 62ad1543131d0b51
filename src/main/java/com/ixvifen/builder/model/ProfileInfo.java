/*
 * Holds a social-network profile's names, images, link, network and user flag, with a string id
 * exposed through HasId.
 */
package com.ixvifen.builder.model;

public class ProfileInfo implements HasId {

    public String image;
    public String displayImage;
    public String displayName;
    public String screenName;
    public String name;
    public String link;
    public String id;
    public SocialNetworkType network;
    public Boolean isUser;

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public void setId(Object id) {
        // The cast means a non-String id throws ClassCastException, while null is stored as is.
        this.id = (String) id;
    }
}
