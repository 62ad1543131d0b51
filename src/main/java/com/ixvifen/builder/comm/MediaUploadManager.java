/*
 * Tracks media uploads grouped by a caller-chosen key, each named by a random 20-character upload
 * id that upload returns. upload registers a callback and starts a MediaUploadTask; when the task
 * reports back, onUploadFinished files the result, drops the task and fires the callback once, and
 * the caller then takes the result once through getResult. The three maps are shared state guarded
 * by synchronizing on this manager. attachListener and detachListener swap callbacks for uploads
 * in flight, while cancel and cancelAll stop tasks but leave their callbacks registered.
 */
package com.ixvifen.builder.comm;

import android.content.Context;

import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.common.ApplicationListener;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.model.MediaUploadResult;
import com.ixvifen.builder.model.MediaUri;

import java.util.HashMap;
import java.util.Map;

public class MediaUploadManager implements ApplicationListener {

    private Context context;
    /**
     * Upload id to the callback fired when that upload finishes; the entry goes on completion or
     * through detachListener.
     */
    private Map<String, UploadCallback> pendingCallbacks;
    /**
     * Upload id to finished result, held until getResult takes it out.
     */
    private Map<String, MediaUploadResult> completedResults;
    /**
     * Caller key to its running tasks by upload id; an id leaves on finish or cancel.
     */
    private Map<String, Map<String, MediaUploadTask>> uploadTasks;

    public MediaUploadManager() {
        pendingCallbacks = new HashMap<String, UploadCallback>();
        completedResults = new HashMap<String, MediaUploadResult>();
        uploadTasks = new HashMap<String, Map<String, MediaUploadTask>>();
        this.context = BuilderApplication.getInstance().getApplicationContext();
    }

    private MediaUploadTask createTask(MediaUri mediaUri, String uploadId, MediaUploadCallback listener) {
        return new MediaUploadTask(context, mediaUri, uploadId, listener);
    }

    /**
     * Runs after a task finishes. The result is stored before notifying, so the callback can call
     * getResult right away.
     */
    final void onUploadFinished(final String key, MediaUri mediaUri, String uploadId, MediaUploadResult result) {
        synchronized (this) {
            completedResults.put(uploadId, result);

            // Dropping the task makes isRunning false and lets hasUploads turn false once every
            // upload under the key is done.
            uploadTasks.get(key).remove(uploadId);

            notifyAndRemoveCallback(uploadId);
        }
    }

    private void notifyAndRemoveCallback(String uploadId) {
        if (pendingCallbacks.containsKey(uploadId)) {
            pendingCallbacks.get(uploadId).onComplete(uploadId);
        }
        pendingCallbacks.remove(uploadId);
    }

    public String upload(final String key, MediaUri mediaUri, UploadCallback callback) {
        if (!uploadTasks.containsKey(key)) {
            uploadTasks.put(key, new HashMap<String, MediaUploadTask>());
        }
        String uploadId = StringFormatter.randomString(20);

        // The callback is registered before the task starts, so a result can't arrive with no
        // callback in place.
        pendingCallbacks.put(uploadId, callback);
        MediaUploadTask task = createTask(mediaUri, uploadId, new MediaUploadCallback() {
            @Override
            public void onUploadResult(MediaUri mediaUri, String uploadId, MediaUploadResult result) {
                onUploadFinished(key, mediaUri, uploadId, result);
            }
        });

        uploadTasks.get(key).put(uploadId, task);

        // The array form matches doInBackground, which casts its arguments to MediaUri[].
        task.execute(new MediaUri[]{mediaUri});
        return uploadId;
    }

    @Override
    public void onAppCreated(BuilderApplication app) {

    }

    public void attachListener(final String key, String uploadId, UploadCallback callback) {
        synchronized (this) {
            // Only an upload still running under this key can take a new callback; a finished or
            // cancelled one throws.
            if (!uploadTasks.get(key).containsKey(uploadId)) {
                throw new IllegalArgumentException("Upload task doesnt exist.");
            }

            pendingCallbacks.put(uploadId, callback);
        }
    }

    public boolean hasUploads(String key) {
        boolean anyTasks;
        synchronized (this) {
            anyTasks = !uploadTasks.containsKey(key) ? false
                    : !uploadTasks.get(key).isEmpty();
        }

        return anyTasks;
    }

    public boolean isRunning(String key, String uploadId) {
        boolean hasTask;
        synchronized (this) {
            hasTask = !uploadTasks.containsKey(key) ? false
                    : uploadTasks.get(key).containsKey(uploadId);
        }
        return hasTask;
    }

    public MediaUploadResult getResult(String uploadId) {
        MediaUploadResult result;

        synchronized (this) {
            // Null both before the upload finishes and after an earlier getResult has taken the
            // result.
            result = !completedResults.containsKey(uploadId) ? null
                    : completedResults.get(uploadId);

            if (completedResults.containsKey(uploadId)) {
                completedResults.remove(uploadId);
            }

        }

        return result;
    }

    public void cancel(final String key, String uploadId) {
        synchronized (this) {
            Map<String, MediaUploadTask> tasks = uploadTasks.get(key);
            if (tasks != null) {
                MediaUploadTask task = tasks.get(uploadId);
                if (task != null) {
                    // A cancelled task never reports back, so its callback stays until
                    // detachListener.
                    task.cancel(true);
                    tasks.remove(uploadId);
                }
            }
        }

    }

    public void cancelAll(final String key) {
        synchronized (this) {
            if (uploadTasks.containsKey(key)) {
                for (MediaUploadTask task : uploadTasks.get(key).values()) {
                    task.cancel(true);
                }
            }
            // The whole key entry goes, so hasUploads reports false for it afterwards.
            uploadTasks.remove(key);
        }
    }

    public void detachListener(String uploadId) {
        synchronized (this){
            // A result arriving later is still stored for getResult; only no callback fires.
            pendingCallbacks.remove(uploadId);
        }
    }
}
