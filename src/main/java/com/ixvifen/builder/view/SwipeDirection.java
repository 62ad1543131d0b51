/*
 * Allowed swipe for each row: RIGHT means downward, LEFT means upward, NONE turns swiping off.
 */
package com.ixvifen.builder.view;

public enum SwipeDirection {
    LEFT,
    RIGHT,
    BOTH,
    NONE;
    
}
