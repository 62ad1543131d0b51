/*
 * Wraps the Universal Image Loader singleton so views can show remote images with shared display
 * settings. Each displayImage overload fetches the loader lazily. The two-argument overload and
 * the listener overload build the default options once and reuse them. One overload attaches its
 * own listener that changes background and scale type as loading moves on, while displayNoImage
 * and displayAvatar use a circular displayer, and the avatar variant adds a border read from
 * resources.
 */
package com.ixvifen.builder.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.R;
import com.ixvifen.builder.view.CircleBitmapDisplayer;

public class ImageLoading {
    /**
     * Fetched lazily by each overload, so the loader must already be configured before the first
     * display call.
     */
    private static ImageLoader imageLoader;

    /**
     * Built on first use and shared by every default-style call; avatarOptions likewise caches the
     * circular no-image options.
     */
    private static DisplayImageOptions defaultOptions;
    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions createOptions(int loadingImageRes, int emptyImageRes) {
        // Fades bitmaps in over 500 ms when they come from network or disk but not from memory;
        // RGB_565 uses two bytes per pixel and has no alpha.
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingImageRes).showImageForEmptyUri(emptyImageRes).cacheInMemory(true).cacheOnDisk(true).
                displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500, true, true, false)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static void displayImage(ImageView view, String url) {
        if (defaultOptions == null) {
            defaultOptions = createOptions(R.drawable.ic_no_image, R.drawable.ic_no_image);
        }
        // Passing true makes the listener overload below apply center-crop scaling.
        displayImage(view, url, defaultOptions, true);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        view.getContext();
        imageLoader.displayImage(url, view, options);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        imageLoader.displayImage(url, view, options, listener);
    }

    public static void displayImage(ImageView view, String url, DisplayImageOptions options, final boolean centerCrop) {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        // The anonymous listener captures centerCrop; the view handed to each callback is the one
        // being loaded, and it is cast back to ImageView.
        imageLoader.displayImage(url, view, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                view.setBackgroundColor(BuilderApplication.getInstance().getResources().getColor(R.color.canvas));
                if (centerCrop) {
                    ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                try {
                    // Completion and cancellation both restore center-crop, the same state set
                    // when loading started.
                    if (centerCrop) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                try {
                    if (centerCrop) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                try {
                    // On failure the background turns white and, when cropping was requested,
                    // scaling switches to CENTER_INSIDE so the content fits within the view
                    // instead of filling it.
                    view.setBackgroundColor(BuilderApplication.getInstance().getResources().getColor(android.R.color.white));
                    if (centerCrop) {
                        ((ImageView)view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                } catch (Exception e) {}
            }
        });
    }

    public static void displayImage(ImageView view, String url, ImageLoadingListener listener) {
        if (defaultOptions == null) {
            defaultOptions = createOptions(R.drawable.ic_no_image, R.drawable.ic_no_image);
        }
        // Uses the shared default options with the caller's listener, so none of the background or
        // center-crop handling applies.
        displayImage(view, url, defaultOptions, listener);
    }

    private static DisplayImageOptions createNoImageOptions(int loadingImageRes, int emptyImageRes) {
        return new DisplayImageOptions.Builder().
                showImageOnLoading(loadingImageRes).
                showImageForEmptyUri(emptyImageRes).cacheInMemory(true).cacheOnDisk(true).
                displayer(new CircleBitmapDisplayer()).
                bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public static void displayNoImage(ImageView view, String url) {
        if (avatarOptions == null) {
            // Circular options using the no-image drawable for both loading and empty URIs are
            // cached here; displayAvatar does not share them.
            avatarOptions = createNoImageOptions(R.drawable.ic_no_image, R.drawable.ic_no_image);
        }
        displayImage(view, url, avatarOptions);
    }

    public static void displayAvatar(ImageView view, String url) {
        // Options are rebuilt on every call because the border width and colour are read from
        // resources each time.
        Resources res = BuilderApplication.getInstance().getResources();
        float borderWidth = res.getDimension(R.dimen.avatar_border);
        int borderColor = res.getColor(R.color.sidebar_border);
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showImageOnLoading(R.drawable.ic_avatar).
                showImageForEmptyUri(R.drawable.ic_avatar).cacheInMemory(true).cacheOnDisk(true).
                displayer(new CircleBitmapDisplayer(borderWidth, borderColor)).
                bitmapConfig(Bitmap.Config.RGB_565).build();
        displayImage(view, url, options);
    }

}
