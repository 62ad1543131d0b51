package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A very simple subclass of {@link android.widget.ImageView} that sets its
 * height to be the same as its measured width, unless a fixed height is set.
 */
public class SquareImageView extends ImageView {

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private int fixedHeight = 0;
  private boolean useFixedHeight = false;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * When fixed is false the height is stored but not used until fixed is set to true.
   */
  public void setFixedHeight(boolean fixed, int height) {
    this.useFixedHeight = fixed;
    this.fixedHeight = height;
  }

  /**
   * The height is chosen after super has measured the view, so heightMeasureSpec only affects the
   * width. For example, a width of 320 gives 320x320, and with a fixed 200 it gives 320x200.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int height = this.useFixedHeight ? this.fixedHeight : getMeasuredWidth();
    setMeasuredDimension(getMeasuredWidth(), height);
  }
}
