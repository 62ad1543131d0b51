/*
 * Draws a loaded bitmap as a circle, optionally ringed by a border, when Universal Image Loader
 * hands it to an ImageView. display reads the view and bitmap sizes, picks the circle's centre and
 * radius, and takes a centred square from the bitmap. It passes these to createCircleBitmap, which
 * paints the masked result into a new bitmap the size of the view. The centre and radius are
 * fields recomputed on each display call, not locals.
 */
package com.ixvifen.builder.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CircleBitmapDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {

    private float centerX;
    private float centerY;
    private float radius;
    /**
     * Ring thickness in output-bitmap pixels; zero means no ring is drawn and the image fills the
     * full radius.
     */
    private float borderWidth = 0f;
    private int borderColor = Color.BLACK;

    /**
     * autoCenter is private and never changed, so display always uses the view's midpoint as the
     * centre.
     */
    private boolean autoRadius = false;
    private boolean autoCenter = true;

    /**
     * Both constructors leave autoRadius true, because the second one calls this one first.
     */
    public CircleBitmapDisplayer() {
        autoRadius = true;
    }

    public CircleBitmapDisplayer(float borderWidth, int borderColor) {
        this();
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
        // Only ImageViewAware is accepted; any other ImageAware throws before anything is drawn.
        if (!(imageAware instanceof com.nostra13.universalimageloader.core.imageaware.ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }

        int imageWidth = imageAware.getWidth();
        int imageHeight = imageAware.getHeight();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (autoCenter) {
            centerX = imageWidth / 2f;
            centerY = imageHeight / 2f;
        }

        if (autoRadius) {
            if (autoCenter) {
                // The radius is half the smaller view side; for example, a 200x120 view gives
                // centre (100, 60) and radius 60.
                radius = imageWidth < imageHeight ? imageWidth / 2f : imageHeight / 2f;
            } else {
                radius = Math.min(centerX < imageWidth - centerX ? centerX : imageWidth - centerX,
                        centerY < imageHeight - centerY ? centerX : imageHeight - centerY);
            }
        }

        // centered square crop of the source bitmap
        Rect bitmapRect = null;
        if (bitmapWidth < bitmapHeight) {
            // For a tall 300x500 bitmap this takes rows 100 to 400 at full width, a 300x300 square
            // from the middle.
            bitmapRect = new Rect(0, (bitmapHeight - bitmapWidth) / 2,
                    bitmapWidth, (bitmapHeight - bitmapWidth) / 2 + bitmapWidth);
        } else {
            // For a wide 500x300 bitmap this takes columns 100 to 400 at full height.
            bitmapRect = new Rect((bitmapWidth - bitmapHeight) / 2, 0,
                    (bitmapWidth - bitmapHeight) / 2 + bitmapHeight, bitmapHeight);
        }

        // The square crop is stretched over the whole view rectangle, so a non-square view gets a
        // stretched image before the circle masks it.
        RectF outRect = new RectF(0, 0, imageWidth, imageHeight);
        imageAware.setImageBitmap(createCircleBitmap(bitmap, centerX, centerY, radius, bitmapRect, outRect,
                imageWidth, imageHeight, borderWidth, borderColor));
    }

    /**
     * Masks the bitmap with a circle and draws a border ring when the border width is positive.
     */
    public static Bitmap createCircleBitmap(Bitmap resizeBitmap, float resideCenterX,
            float resideCenterY,
            float resideRadius, Rect src, RectF outRect, int outWidth, int outHeight,
            float borderWidth, int borderColor) {

        Bitmap outBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // This circle is shrunk by the border width and acts as the alpha mask; it is drawn before
        // the bitmap so that SRC_IN has something to keep pixels against.
        canvas.drawCircle(resideCenterX, resideCenterY, resideRadius - borderWidth, paint);

        // With SRC_IN, bitmap pixels survive only where the circle already made the canvas opaque;
        // everything outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resizeBitmap, src, outRect, paint);

        if (0f < borderWidth) {
            // The xfermode is cleared so the ring paints normally over the image instead of being
            // masked.
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius minus half the width puts the ring's
            // outer edge on the full radius; for example, radius 60 and width 4 draws at 58,
            // covering 56 to 60.
            canvas.drawCircle(resideCenterX, resideCenterY, resideRadius - borderWidth / 2, paint);
        }
        return outBitmap;
    }
}
