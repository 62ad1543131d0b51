package com.ixvifen.builder.common;

import android.view.View;

/**
 * Told when a swiped view is dismissed; matches says whether the view's data may be dismissed.
 */
public interface ViewBinder {
	void bind(View view, Object dataObject);

	boolean matches(Object dataObject);
}
