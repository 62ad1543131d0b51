/*
 * Holds two strings, one for the left and one for the right.
 */
package com.ixvifen.builder.model;

public class TargetTwoText {

    public String textLeft;
    public String textRight;
}
