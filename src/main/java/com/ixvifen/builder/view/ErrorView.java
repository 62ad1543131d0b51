/*
 * Builds a horizontal bar with a message and a button in code and keeps it hidden until show().
 * configure sets both texts and the listener, so it is meant to be called before the bar is shown.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bar with a message and an action button (e.g. "No connection" / "Retry"), hidden until show().
 * The button reports to the listener given to configure.
 */
public class ErrorView extends LinearLayout {

    private final TextView messageView;
    private final Button actionButton;
    private ErrorViewActionListener listener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        messageView = new TextView(context);
        // Zero width with weight 1 lets the message take whatever width the button leaves.
        addView(messageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        actionButton = new Button(context);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before configure, or with a null listener, are ignored.
                if (listener != null) {
                    listener.onErrorAction(ErrorView.this, v);
                }
            }
        });
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Hidden from the start, so an unconfigured bar with empty texts is not seen.
        setVisibility(GONE);
    }

    public void configure(int messageRes, int buttonRes, ErrorViewActionListener listener) {
        messageView.setText(messageRes);
        actionButton.setText(buttonRes);
        // Replaces any earlier listener; the bar's visibility is unchanged.
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
