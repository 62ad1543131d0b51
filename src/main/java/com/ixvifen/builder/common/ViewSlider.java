package com.ixvifen.builder.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewSlider {

    /**
     * Shrinks the view to no height, then hides it (GONE) and gives it back its own height, so a
     * later setVisibility(VISIBLE) shows it whole again. A hidden view has no height and is
     * simply hidden.
     */
    public static void collapse(final View view) {
        final int startHeight = view.getHeight();
        if (startHeight == 0) {
            // not laid out yet: nothing to animate
            view.setVisibility(View.GONE);
            return;
        }
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        final int originalHeight = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (params != null && interpolatedTime < 1) {
                    params.height = (int) (startHeight * (1 - interpolatedTime));
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (params != null) {
                    params.height = originalHeight;
                    view.requestLayout();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
        view.startAnimation(animation);
    }
}
