/*
 * Describes a connected social page with its status, naming, images, permissions, tags, and token
 * and messaging flags. Its logic covers permission lookups, an error check on status, HasId mapped
 * to pageId and a case-insensitive ordering by name.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;
import com.ixvifen.builder.model.PageStatus;
import com.ixvifen.builder.model.PublishTimeObj;
import com.ixvifen.builder.model.SocialNetworkType;

public class Page implements HasId, Comparable<Page> {

    public String pageId;
    public String profileId;
    public String page_id;
    public SocialNetworkType type;
    public PageStatus status;
    public String name;

    public String displayName;
    public Boolean useAlias;

    public String image;
    public String aliasImage;
    public String displayImage;
    public String screenName;
    public String aliasName;

    public PagePermission[] permissions;
    public String[] pageTags;

    public Boolean isFbInsightsEnabled;

    public String timezone;

    public Boolean isTokenInvalid;
    public Boolean updateToken;

    public Boolean isDirectMessageEnabled;

    public InstallStatus installStatus;
    public String installMessage;
    public Boolean canHaveDirectMessage;
    public PublishTimeObj publishTimeObj;
    public Boolean isFbPublished;

    public String hash;

    /**
     * Scans permissions in order and returns true at the first CONTENT_LIKE. A null or empty array
     * yields false, as does an array without that constant.
     */
    public boolean hasLikePermission() {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i] == PagePermission.CONTENT_LIKE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same scan as hasLikePermission, looking for RETWEET instead.
     */
    public boolean hasRetweetPermission() {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i] == PagePermission.RETWEET) {
                return true;
            }
        }

        return false;
    }

    public boolean isError() {
        return status == PageStatus.error;
    }

    @Override
    public Object getId() {
        return pageId;
    }

    @Override
    public void setId(Object id) {
        pageId = (String) id;
    }

    /**
     * Orders pages by name ignoring case, so "alpha" and "Alpha" compare equal. A null name on
     * either side throws NullPointerException.
     */
    @Override
    public int compareTo(Page another) {
        return this.name.compareToIgnoreCase(another.name);
    }
}
