/*
 * Deletes one file on a background thread. doInBackground takes the path as the first execute
 * argument, and onPostExecute passes File.delete's true/false result to onFileDeleted, which is
 * empty in this class.
 */
package com.ixvifen.builder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

/**
 * Task for async deletion of the file.
 */

class FileDeleteTask extends AsyncTask {

	final LinkChooserFragment fragment;

	private Context context;

	FileDeleteTask(LinkChooserFragment importFragment, Context context) {
		this.fragment = importFragment;
		this.context = context;
	}

	/**
	 * Only params[0] is used, so any further paths are ignored. The result is false when the file
	 * is missing or cannot be removed.
	 */
	protected Boolean deleteFile(String... params) {
		String filePath = params[0];
		File file = new File(filePath);
		boolean deleted = file.delete();
		return deleted;
	}

	protected void handleDeleteResult(Boolean file) {
		super.onPostExecute(file);
		boolean deleted = file;
		onFileDeleted(deleted);
	}
	
	public void onFileDeleted(boolean result) {
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return deleteFile((String[]) params);
	}

	@Override
	protected void onPostExecute(Object o) {
		handleDeleteResult((Boolean) o);
	}
}
