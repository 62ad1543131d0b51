/*
 * Carries an assignment request: the content ids and user ids to assign, plus a priority and a
 * message, all stored as given by its one constructor.
 */
package com.ixvifen.builder.comm.msg;

public class AssignmentRequest extends Request {
    
    public String[] contentIds;
    
    public String[] userIds;
    
    public Priority priority;
    
    public String message;
    
    // Constructors

    public AssignmentRequest(String[] contentIds, String[] userIds, Priority priority, String message) {
        super();
        this.contentIds = contentIds;
        this.userIds = userIds;
        this.priority = priority;
        this.message = message;
    }

}
