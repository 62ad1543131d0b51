package com.ixvifen.builder.common;

import com.ixvifen.builder.BuilderApplication;

/**
 * Told once the application has built its services.
 */
public interface ApplicationListener {
    void onAppCreated(BuilderApplication app);
}
