/*
 * Holds one object, created on the first getInstance call through the class's no-argument
 * constructor and returned unchanged afterwards.
 */
package com.ixvifen.builder.common;

import com.ixvifen.builder.log.LogCategory;

public final class LazyInstance<ObjectType> {

	private static LogCategory log = LogCategory.utilities;

	private ObjectType instance;
	private Class<ObjectType> instanceClass;

	public LazyInstance(Class<ObjectType> clazz) {
		instanceClass = clazz;
	}

	public final boolean hasInstance() {
		return instance != null;
	}

	public final ObjectType getInstance() {
		if (instance == null) {
			ObjectType retrievedInstance = null;
			try {
				retrievedInstance = instanceClass.newInstance();
			} catch (InstantiationException e) {
				log.verbose(e);
			} catch (IllegalAccessException e) {
				log.verbose(e);
			}
			// If construction fails, the error is logged, null is stored and returned, and the
			// next call tries again.
			instance = retrievedInstance;
		}
		return instance;
	}
}
