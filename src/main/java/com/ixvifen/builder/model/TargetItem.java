/*
 * Anything that can supply a title string through getTitle.
 */
package com.ixvifen.builder.model;

public interface TargetItem {

    String getTitle();
}
