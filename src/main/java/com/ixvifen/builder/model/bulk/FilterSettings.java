/*
 * Holds filter settings as a map of PostAttachment entries keyed by string; each PostAttachment
 * exposes its id through HasId, with setId casting to String.
 */
package com.ixvifen.builder.model.bulk;

import com.ixvifen.builder.model.HasId;

import java.util.Map;

public class FilterSettings {

    public Map<String, PostAttachment> postAttachments;

    public static class PostAttachment implements HasId {

        public String id;
        public String name;

        @Override
        public Object getId() {
            return id;
        }

        @Override
        public void setId(Object id) {
            this.id = (String) id;
        }
    }
}
