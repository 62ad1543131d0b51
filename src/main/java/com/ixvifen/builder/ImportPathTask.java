/*
 * Turns the Uri in a picker result Intent into a file path on a background thread while a progress
 * dialog is shown. onPreExecute opens the dialog with the context passed in. doInBackground
 * resolves the path through TakePhotoHelper. onPostExecute dismisses the dialog and hands the
 * path, which may be null, to onPathResolved, an empty method here.
 */
package com.ixvifen.builder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.ixvifen.builder.common.TakePhotoHelper;

/**
 * Task for async retrieval of the file path.
 */
class ImportPathTask extends AsyncTask {

    final LinkChooserFragment fragment;

    private ProgressDialog progressDialog;

    private Context context;

    ImportPathTask(LinkChooserFragment importFragment, Context context) {
        this.fragment = importFragment;
        this.context = context;
    }

    protected String resolveFilePath(Intent... params) {
        Intent data = params[0];
        String filePath = null;

        // Before KitKat the Uri is resolved directly, and a missing Uri leaves the path null. From
        // KitKat on, the grants carried by the Intent are first made persistable so access lasts
        // beyond this result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Uri uri = data.getData();
            if (uri != null) {
                filePath = TakePhotoHelper.getPathFromUri(fragment.getActivity(), uri);
            }
        } else {
            // find the correct uri
            final Uri uri = data.getData();
            // Masks the Intent flags down to just the read and write grant bits before they are
            // passed on.
            final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
            // transform the uri to path
            filePath = TakePhotoHelper.getPathFromUri(fragment.getActivity(), uri);
        }
        return filePath;
    }

    public void onPathResolved(String result) {
        // called from onPostExecute
    }

    protected void finishImport(String result) {
        super.onPostExecute(result);
        // progressDialog was created in onPreExecute, which runs on the UI thread before this
        // method.
        progressDialog.dismiss();

        String filePath = result;

        onPathResolved(filePath);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return resolveFilePath((Intent[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishImport((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = ProgressDialog.show(context, fragment.getString(R.string.dialog_import_title), fragment.getString(R.string.dialog_import_message));
    }
}
