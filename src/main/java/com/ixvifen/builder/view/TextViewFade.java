/*
 * A TextView that fades its text when fading is on and the text layout is taller than the view.
 * The text is then drawn with a vertical gradient running from the paint's current color at the
 * top to transparent at the bottom edge of the view.
 */
package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Fades out text
 */
public class TextViewFade extends TextView {
    private LinearGradient gradient;
    private boolean fadeEnabled = false;

    public TextViewFade(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewFade(Context context) {
        super(context);
    }

    public TextViewFade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextViewFade(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean isOverflowing(){
        // The text overflows when the height of its full layout is greater than the view's
        // measured height.
        return getLayout().getHeight() > getMeasuredHeight();
    }

    public void setFadeEnabled(boolean fade){
        this.fadeEnabled = fade;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(fadeEnabled && isOverflowing()) {
            // A new shader is made on each draw and spans 0 to the measured height, so it follows
            // size changes. CLAMP keeps any text below that height fully transparent.
            gradient = new LinearGradient(0,0,0,getMeasuredHeight(), getPaint().getColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        } else {
            // Clearing the shader is needed because it stays set on the paint for later draws, so
            // the fade would remain after it is turned off.
            getPaint().setShader(null);
        }

        super.onDraw(canvas);
    }
}
