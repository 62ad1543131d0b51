/*
 * Lets an implementer supply the LogCategory that callers should use.
 */
package com.ixvifen.builder.view;

import com.ixvifen.builder.log.LogCategory;

public interface LoggerProvider {

	public LogCategory getLogger();
}
