/*
 * Feeds a ViewPager with one zoomable photo page per URL in the activity's imageUrls list, so the
 * page count follows that list's size. Each page view is built on demand, added to the container
 * and returned as the page's key object. That is why isViewFromObject compares by identity and
 * destroyItem removes that same view.
 */
package com.ixvifen.builder;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvifen.builder.common.ImageLoading;

class ImagePagerAdapter extends PagerAdapter {

    final ImageBrowserActivity activity;

    ImagePagerAdapter(ImageBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageView = createImageView(container, position);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.imageUrls.size();
    }

    /**
     * The view is added to the container before loading begins, and ImageLoading then fills it
     * from the URL at this position. The listener's callbacks are all empty, so neither progress
     * nor errors are reported back to the page.
     */
    public View createImageView(ViewGroup container, int position) {
        uk.co.senab.photoview.PhotoView imageView = new uk.co.senab.photoview.PhotoView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoading.displayImage(imageView, activity.imageUrls.get(position), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) { }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) { }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) { }

            @Override
            public void onLoadingCancelled(String s, View view) { }
        });
        return imageView;
    }
}
