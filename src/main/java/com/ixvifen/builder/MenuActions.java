/*
 * Defines shared logout and feedback menu actions. Each one casts the screen context's activity to
 * MainActivity, so it fails with ClassCastException when run from another activity.
 */
package com.ixvifen.builder;

public class MenuActions {

    public static final Action logoutAction = new Action("logout") {
        @Override
        public void execute(ScreenContext context) {
            ((MainActivity)context.activity).logOut();
        }
    };
    public static final Action feedbackAction = new Action("feedback") {
        @Override
        public void execute(ScreenContext context) {
            ((MainActivity)context.activity).sendFeedbackEmail();
        }
    };
}
