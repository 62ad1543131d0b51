package com.ixvifen.builder.comm;

import com.ixvifen.builder.model.MediaUploadResult;
import com.ixvifen.builder.model.MediaUri;

/**
 * Called after success and after failure alike, and the result tells which.
 */
public interface MediaUploadCallback {
	
	/**
	 * Media uploaded successfully or with error
	 * 
	 * @param uri uploaded media
	 * @param token originating token
	 * @param media result
	 */
	void onUploadResult(MediaUri uri, String token, MediaUploadResult media);
}
