/*
 * Builds rows for a list of MediaUri items, each row a thumbnail with a close button, an error
 * badge, a progress spinner and a video mark. The adapter only reads the list. Removal and retry
 * go through CloseClickListener and ErrorClickListener to the MediaActionListener, so list changes
 * show only after the host notifies this adapter. Local video thumbnails are made off the UI
 * thread by VideoThumbnailTask, which stores the saved file path on the item so later binds load
 * that file instead.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.MediaUri;

import java.io.File;
import java.util.List;

public class MediaAdapter extends BaseAdapter {

	/**
	 * context and listener are package-private because the listener classes and VideoThumbnailTask
	 * read them directly.
	 */
	Context context;
	MediaActionListener listener;
	private List<MediaUri> items;
	private VideoThumbnailTask videoTask;

	public MediaAdapter(Context context, List<MediaUri> items, MediaActionListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		
	}
	
	/**
	 * Called from CloseClickListener; the listener does the actual removal.
	 */
	final void removeItem(int position) {
		listener.onRemoveItem(position);
	}

	private void bindErrorClick(View main, final int position) {
		main.setOnClickListener(new ErrorClickListener(this, position));
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Every id is 0 and hasStableIds is false, so rows are identified only by position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.closeable_image, parent, false);
		}
		View icon = view.findViewById(R.id.img_video_mark);
		MediaUri item = (MediaUri) getItem(position);
		// The video mark shows only for a video that is neither loading nor failed.
		final boolean isPlayableVideo = !item.isUploadError() && item.getType().equals("video") && !item.isLoading();
		if (!isPlayableVideo) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setVisibility(View.VISIBLE);
		}

		ProgressBar progrssBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		if (item.isLoading()) {
			progrssBar.setVisibility(View.VISIBLE);
		} else {
			progrssBar.setVisibility(View.GONE);
		}

		ImageView errorView = (ImageView) view.findViewById(R.id.img_error);
		if (item.isUploadError()) {
			errorView.setVisibility(View.VISIBLE);
			// A new listener is bound on each bind because a recycled view would otherwise keep
			// the position of the row it showed before.
			bindErrorClick(errorView, position);
		} else {
			errorView.setVisibility(View.GONE);
		}

		ImageView image = (ImageView) view.findViewById(R.id.img);
		View closeButton = view.findViewById(R.id.img_close);

		// Also set on every bind, for the same recycled-position reason.
		closeButton.setOnClickListener(new CloseClickListener(this, position));

		// Source order: local photo from its URI, local video from a cached or freshly made
		// thumbnail, remote photo from its online URL, and anything else from the video thumbnail
		// link.
		if(item.isLocal() && item.isPhoto()){
			ImageLoading.displayImage(image, item.getUri().toString());

			LogCategory.gui.verbose(getClass().getSimpleName(), StringFormatter.format("loading photo thumbnail local %s", item.getUri().toString()));
		}
		else if(item.isLocal() && item.isVideo()){
			
			if (item.getVideoThumbnailFilePath() != null) {
				try {
					// Once a thumbnail has been saved, its path is loaded as a file URI instead of
					// decoding the video again.
					ImageLoading.displayImage(image, Uri.fromFile(new File(item.getVideoThumbnailFilePath())).toString());
				} catch (Exception e) {
				}
			}
			else {
				
				LogCategory.gui.verbose(getClass().getSimpleName(), StringFormatter.format("loading video thumbnail local %s", item.getFilePath()));
				
				videoTask = new VideoThumbnailTask(this, image, item);
                // Each bind without a saved path starts a new task. THREAD_POOL_EXECUTOR lets
                // these run in parallel instead of queuing on AsyncTask's serial default executor.
                videoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, item.getFilePath());
			}
		}	
		else if(item.isPhoto()){
			ImageLoading.displayImage(image, item.getOnlineUrlString());
		}		
		else {
			LogCategory.gui.verbose(getClass().getSimpleName(), StringFormatter.format("loading video thumbnail online %s", item.getVideoThumbnailLink()));

			ImageLoading.displayImage(image, item.getVideoThumbnailLink());
		}

		return view;
	}

	public int getViewTypeCount() {
		return 1;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public boolean isEnabled(int position) {
		return true;
	}

}
