/*
 * Callback that turns a CheckableObject into the text shown for its row.
 */
package com.ixvifen.builder.view;

import com.ixvifen.builder.model.CheckableObject;

public interface CheckableTextProvider {

	String getLabel(CheckableObject obj);
}
