/*
 * Asks for a page of one thread's feed, with its size, thread id and content id; the content
 * converter is fixed to "mobile".
 */
package com.ixvifen.builder.comm.msg;

public class FeedThreadRequest extends Request {
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_REMOVE = "remove";
    public static final String ACTION_SCROLL_DOWN = "scroll_down";
    public static final String ACTION_SCROLL_UP = "scroll_up";

    private static final String CONTENT_CONVERTER_MOBILE = "mobile";
    /**
     * The private fields have no setters, so their values come from the constructor or the
     * initialiser.
     */
    private long size;

    private String contentId;
    private String threadId;
    private String contentConverter = CONTENT_CONVERTER_MOBILE;

    public FeedThreadRequest(long size, String threadId, String contentId) {
        this.size = size;
        this.contentId = contentId;
        this.threadId = threadId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getThreadId() {
        return threadId;
    }
}
