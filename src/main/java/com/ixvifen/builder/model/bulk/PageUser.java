/*
 * Holds the user, page and page role ids plus an active flag. HasId reads and writes pageUserId,
 * and setId casts its argument to String.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

/**
 * Association between user and page with page role
 */
public class PageUser implements HasId {

    public String pageUserId;

    public String userId;
    public String pageId;
    public String pageRoleId;

    public Boolean active;

    @Override
    public Object getId() {
        return pageUserId;
    }

    @Override
    public void setId(Object id) {
        pageUserId = (String) id;
    }
}
