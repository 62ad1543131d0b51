package com.ixvifen.builder;

class MediaUriResultRunnable implements Runnable {
    final MediaUriListener owner;
    final String path;

    MediaUriResultRunnable(MediaUriListener listener, String str) {
        owner = listener;
        path = str;
    }

    @Override public void run() {
        // The manager's result is taken by the same upload id only when this runs, not when the
        // upload was reported.
        owner.controller.onMediaUploaded(owner.uniqueId, path, owner.callback.getResult(path), true);
    }
}
