/*
 * Bean for one direct message, holding an id, author id, creation time, text and a list of
 * attachments, all reached through setters and getters. Nothing is validated or copied:
 * getAttachments returns the same list that was set, or null if none was set.
 */
package com.ixvifen.builder.model;

import java.util.List;

import com.ixvifen.builder.common.NullEnum;

import org.joda.time.DateTime;

public class DirectMessage {

    private String id;
    private String authorId;
    private DateTime createdTime;
    private String message;
    private List<AttachmentsEntity> attachments;

    public void setId(String id) {
        this.id = id;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setCreatedTime(DateTime create_time) {
        this.createdTime = create_time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAttachments(List<AttachmentsEntity> attachments) {
        this.attachments = attachments;
    }

    public String getId() {
        return id;
    }

    public String getAuthorId() {
        return authorId;
    }

    public DateTime getCreatedTime() {
        return createdTime;
    }

    public String getMessage() {
        return message;
    }

    public List<AttachmentsEntity> getAttachments() {
        return attachments;
    }

    /**
     * As a non-static inner class, each instance needs an enclosing DirectMessage and keeps a
     * reference to it; it holds a link, a name and the attachment's type.
     */
    public class AttachmentsEntity {

        private String link;
        private String name;
        private AttachmentType attachmentType;

        public AttachmentType getAttachmentType() {
            return this.attachmentType;
        }

        public void setAttachmentType(AttachmentType attachmentType) {
            this.attachmentType = attachmentType;
        }

        public String getLink() {
            return this.link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public enum AttachmentType {
        photo,
        image,
        link,
        file,
        /**
         * other is the only constant marked with NullEnum.
         */
        @NullEnum
        other,
    }
    ;

}
