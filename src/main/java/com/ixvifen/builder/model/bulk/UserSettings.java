/*
 * Per-user preferences: disabled mail notification keys, three Boolean assign-notification
 * switches and a default Targeting.
 */
package com.ixvifen.builder.model.bulk;

public class UserSettings {

    public String[] disabledMailNotifications;
    public AssignNotification assignNotification;
    public Targeting defaultTargeting;

    public static class AssignNotification {

        public Boolean normal;
        public Boolean low;
        public Boolean high;
    }
}
