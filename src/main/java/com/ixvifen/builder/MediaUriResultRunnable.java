package com.ixvifen.builder;

class MediaUriResultRunnable implements Runnable {
    final MediaUriListener owner;
    final String path;

    MediaUriResultRunnable(MediaUriListener listener, String str) {
        owner = listener;
        path = str;
    }

    @Override public void run() {
        // The manager's result is taken by the same path only when this runs, not when the
        // download was reported.
        owner.controller.onMediaUploaded(owner.uri.getUniqueID(), path, owner.callback.takeResult(path), true);
    }
}
