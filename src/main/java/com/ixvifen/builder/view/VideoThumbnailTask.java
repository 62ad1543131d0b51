/*
 * Makes a mini thumbnail for a local video file off the UI thread, shows it in an ImageView, and
 * saves it as a JPEG whose path is stored on the MediaUri so later binds reuse it. The file path
 * is the first execute argument. doInBackground decodes it, and onPostExecute, on the UI thread,
 * shows the result and saves it. The view and item are held weakly, so a view or item that has
 * been collected is skipped.
 */
package com.ixvifen.builder.view;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.MediaFiles;
import com.ixvifen.builder.model.MediaUri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

 class VideoThumbnailTask extends AsyncTask<String, Void, Bitmap> {
	private final WeakReference<ImageView> imageRef;
	private final WeakReference<MediaUri> uriRef;
	final MediaAdapter outer;

	public VideoThumbnailTask(MediaAdapter pOuter, ImageView image, MediaUri uri) {
		outer = pOuter;
		imageRef = new WeakReference<ImageView>(image);
		uriRef = new WeakReference<MediaUri>(uri);
	}

	protected Bitmap createThumbnail(String... params) {

		// MINI_KIND requests the small thumbnail size; null comes back when the video cannot be
		// decoded.
		return ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
	
	}

	protected void showThumbnail(Bitmap bitmap) {
		if (imageRef != null) {
			ImageView image = imageRef.get();

			if (image != null) {
				if (bitmap != null) {
					
					image.setImageBitmap(bitmap);
				} else {
					// A failed decode shows the no-image drawable instead.
					image.setImageResource(R.drawable.ic_no_image);
				}
			}
		}
		
		// cache the thumbnail as a JPEG file and remember its path on the media item
		if (uriRef != null) {
			MediaUri uri = uriRef.get();

			// Nothing is saved without a bitmap, so a failed video is decoded again on its next
			// bind.
			if (uri != null && bitmap != null) {
				FileOutputStream outputStream = null;

				try {
					File image = MediaFiles.createImageFile(outer.context);
					outputStream = new FileOutputStream(image);
					// 100 is the highest JPEG quality. The path is stored only when compress
					// reports success, and any exception leaves the item without a path.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
						uri.setVideoThumbnailFilePath(image.getAbsolutePath());
					}
					
				} catch (Exception e) {
					
				} finally {
					// The stream is closed whether or not writing succeeded.
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException e) {
						
					}
				}
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return createThumbnail(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap results) {
		showThumbnail(results);
	}
}
