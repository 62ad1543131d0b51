/*
 * Handles files in a "media" folder under the app's external files directory. It creates that
 * folder, builds timestamped paths for new photos and videos, and deletes files. The create
 * methods only return a File path and do not create the file on disk.
 */
package com.ixvifen.builder.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFiles {
	/**
	 * Deletes only direct children of the folder; File.delete does not remove a non-empty
	 * subdirectory.
	 */
	public static void clearMedia(Context context) {
		File mediaDir = new File(context.getExternalFilesDir(null), "media");
		if (mediaDir.exists()) {
			File[] files = mediaDir.listFiles();
			for (File f : files) {
				deleteFile(f);
			}
		}
	}
	
	/**
	 * Treats the Uri's path component as a local file path.
	 */
	public static void deleteFile(Uri uri) {
		File file = new File(uri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static File getMediaDir(Context context) {
		File path = new File(context.getExternalFilesDir(null), "media");
		// The result of mkdirs is ignored, so the path is returned whether or not the folder was
		// just created.
		path.mkdirs();
		return path;		
	}

	/**
	 * Names have one-second resolution, as "IMG_" plus the yyyyMMdd_HHmmss time plus ".jpg". Two
	 * calls within the same second therefore return the same path.
	 */
	public static File createImageFile(Context context) {	
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String imageFileName = "JPEG_" + timeStamp + "_";
	    File dir = getMediaDir(context);
	    File file = new File(dir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	    return file;
	}
	
	/**
	 * Follows the same pattern as createImageFile with "VID_" and ".mp4".
	 */
	public static File createVideoFile(Context context) {	
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    String videoFileName = "MP4_" + timeStamp + "_";
	    File dir = getMediaDir(context);
	    File file = new File(dir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
	    return file;
	}
}
