/*
 * Holds string codes for error conditions, grouped by the content, page, user, label, session and
 * authentication actions they concern. Each value is spelled exactly like its field name, so a
 * code can be matched with equals against either the constant or its literal text. Most action
 * groups pair a PERMISSION code with a general code for the same action.
 */
package com.ixvifen.builder.comm.msg;

/**
 * Holds only static String constants, with no instance state or methods.
 */
public class ErrorType {
    
    // Content related
    public static final String CONTENT_NOT_FOUND = "CONTENT_NOT_FOUND";
    
    /**
     * Every code here is a compile-time constant, so classes that use it get the value inlined
     * when compiled and must be recompiled if a value changes.
     */
    public static final String CONTENT_ACTION_NOT_ALLOWED = "CONTENT_ACTION_NOT_ALLOWED";
    
    // Page related
    public static final String PAGE_NOT_FOUND = "PAGE_NOT_FOUND";
    public static final String PAGE_ID_NOT_MATCH_SOCIAL_NETWORK = "PAGE_ID_NOT_MATCH_SOCIAL_NETWORK";
    
    // User related
    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    
    // Label related
    public static final String LABEL_NOT_FOUND = "LABEL_NOT_FOUND";
    
    // Authentication related
    
    public static final String NOT_LOGGED_IN_ERROR = "NOT_LOGGED_IN_ERROR";
    
    // Session related
    
    public static final String APP_NOT_FOUND = "APP_NOT_FOUND";
    
    // Unknown
    
    public static final String UNKNOWN_ERROR = "UNKNOWN_ERROR";
    
    // Content Assign
    
    public static final String CONTENT_ASSIGN_PERMISSION_ERROR = "CONTENT_ASSIGN_PERMISSION_ERROR";
    /**
     * Second half of the assign pair; it and the PERMISSION code above are distinct strings, so a
     * check for either kind of assign failure has to compare against both.
     */
    public static final String CONTENT_ASSIGN_ERROR = "CONTENT_ASSIGN_ERROR";
    
    // Content Approve
    
    public static final String CONTENT_APPROVE_PERMISSION_ERROR = "CONTENT_APPROVE_PERMISSION_ERROR";
    public static final String CONTENT_APPROVE_ERROR = "CONTENT_APPROVE_ERROR";
    
    // Content Label
    
    public static final String CONTENT_LABEL_PERMISSION_ERROR = "CONTENT_LABEL_PERMISSION_ERROR";
    public static final String CONTENT_LABEL_ERROR = "CONTENT_LABEL_ERROR";
    
    // Content Archive
    
    public static final String CONTENT_ARCHIVE_PERMISSION_ERROR = "CONTENT_ARCHIVE_PERMISSION_ERROR";
    public static final String CONTENT_ARCHIVE_ERROR = "CONTENT_ARCHIVE_ERROR";
    
    // Content Mark Viewed
    
    public static final String CONTENT_MARK_VIEWED_PERMISSION_ERROR = "CONTENT_MARK_VIEWED_PERMISSION_ERROR";
    public static final String CONTENT_MARK_VIEWED_ERROR = "CONTENT_MARK_VIEWED_ERROR";

    // Content Backdate
    
    public static final String CONTENT_BACKDATE_PERMISSION_ERROR = "CONTENT_BACKDATE_PERMISSION_ERROR";
    public static final String CONTENT_BACKDATE_ERROR = "CONTENT_BACKDATE_ERROR";

    // Content Button Like
    
    public static final String CONTENT_LIKE_PERMISSION_ERROR = "CONTENT_LIKE_PERMISSION_ERROR";
    public static final String CONTENT_LIKE_ERROR = "CONTENT_LIKE_ERROR";

    // Content Button Hide
    
    public static final String CONTENT_HIDE_PERMISSION_ERROR = "CONTENT_HIDE_PERMISSION_ERROR";
    public static final String CONTENT_HIDE_ERROR = "CONTENT_HIDE_ERROR";
    
    // Content Button Delete
    
    public static final String CONTENT_DELETE_PERMISSION_ERROR = "CONTENT_DELETE_PERMISSION_ERROR";
    public static final String CONTENT_DELETE_ERROR = "CONTENT_DELETE_ERROR";
    
    // Content Button Internal Comment
    
    public static final String CONTENT_INTERNAL_COMMENT_PERMISSION_ERROR = "CONTENT_INTERNAL_COMMENT_PERMISSION_ERROR";
    public static final String CONTENT_INTERNAL_COMMENT_ERROR = "CONTENT_INTERNAL_COMMENT_ERROR";

    // Content Button Mark Editing 
    
    public static final String CONTENT_MARK_EDITING_PERMISSION_ERROR = "CONTENT_MARK_EDITING_PERMISSION_ERROR";
    public static final String CONTENT_MARK_EDITING_ERROR = "CONTENT_MARK_EDITING_ERROR";

    // Content Button Cancel Editing
    
    public static final String CONTENT_CANCEL_EDITING_PERMISSION_ERROR = "CONTENT_CANCEL_EDITING_PERMISSION_ERROR";
    public static final String CONTENT_CANCEL_EDITING_ERROR = "CONTENT_CANCEL_EDITING_ERROR";
    
	// Content Resolve Status

	public static final String CONTENT_RESOLVE_STATUS_PERMISSION_ERROR = "CONTENT_RESOLVE_STATUS_PERMISSION_ERROR";
	/**
	 * The resolve-status pair follows the same PERMISSION-then-general pattern as the content
	 * groups above.
	 */
	public static final String CONTENT_RESOLVE_STATUS_ERROR = "CONTENT_RESOLVE_STATUS_ERROR";
    
    // Label
	
	public static final String LABEL_ADD_PERMISSION_ERROR = "LABEL_ADD_PERMISSION_ERROR";
	/**
	 * Label add is the only label action here with a general error code alongside its permission
	 * code.
	 */
	public static final String LABEL_ADD_ERROR = "LABEL_ADD_ERROR";
	
	/**
	 * Delete has only a permission code; this class declares no general delete error for labels.
	 */
	public static final String LABEL_DELETE_PERMISSION_ERROR = "LABEL_DELETE_PERMISSION_ERROR";
	/**
	 * Change likewise has only a permission code, so a change failure not tied to permission has
	 * no dedicated constant here.
	 */
	public static final String LABEL_CHANGE_PERMISSION_ERROR = "LABEL_CHANGE_PERMISSION_ERROR";

}
