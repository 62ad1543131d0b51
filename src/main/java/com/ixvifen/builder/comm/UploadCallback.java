/*
 * Receives the upload identifier once that upload's result is stored.
 */
package com.ixvifen.builder.comm;

public interface UploadCallback {
    void onComplete(String identifier);
}
