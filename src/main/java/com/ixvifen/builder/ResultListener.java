/*
 * Receives a result by request code, either plain or tagged with a string key.
 */
package com.ixvifen.builder;

public interface ResultListener {

    void onResult(int requestCode, Object result);
    void onResultWithKey(int requestCode, String key, Object result);

}
