/*
 * Parses link preview data: per-network details with a description, images, a title and a URL.
 */
package com.ixvifen.builder.comm.msg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LinkInfoResponse extends Response {

    private DataEntity data;

    public enum Types {
        /**
         * The SerializedName values fix the JSON strings for each network, separately from the
         * constant names.
         */
        @SerializedName(value = "facebook") facebook,
        @SerializedName(value = "twitter") twitter,
        @SerializedName(value = "gplus") gplus
    }

    public class DataEntity {

        private LinkEntity link;

        public DataEntity() {
        }

        public LinkEntity getLink() {
            return link;
        }

        public class LinkEntity {

            private DetailLinkEntity facebook;

            private DetailLinkEntity gplus;

            public LinkEntity() {
            }

            /**
             * Returns the Facebook details when present, otherwise the G+ details, or null if
             * neither was returned. Only those two networks have fields here.
             */
            public DetailLinkEntity getLinkInfo() {
                if (facebook != null) {
                    return facebook;
                } else if (gplus != null) {
                    return gplus;
                } else {
                    return null;
                }
            }

            public class DetailLinkEntity {

                private String description;
                private List<String> images;
                private String title;
                private String url;

                public DetailLinkEntity() {
                }

                public String getDescription() {
                    return description;
                }

                public List<String> getImages() {
                    return images;
                }

                public String getTitle() {
                    return title;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity mData) {
        this.data = mData;
    }
}
