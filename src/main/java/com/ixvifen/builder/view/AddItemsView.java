package com.ixvifen.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixvifen.builder.R;

/**
 * The "N new items" banner over a list. showNewItems adds to the count and shows the banner;
 * tapping it hides the banner and tells the listener, which brings the new items in.
 */
public class AddItemsView extends FrameLayout {

    private final Button button;
    private int count = 0;
    private AddItemsListener listener;

    public AddItemsView(Context context) {
        this(context, null);
    }

    public AddItemsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new Button(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                if (listener != null) {
                    listener.onItemClick(AddItemsView.this, v);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL));
        setVisibility(GONE);
    }

    public void setOnAddItemsButtonClickListener(AddItemsListener listener) {
        this.listener = listener;
    }

    public void showNewItems(int newItems) {
        count += newItems;
        button.setText(getResources().getQuantityString(R.plurals.new_items, count, count));
        setVisibility(VISIBLE);
    }

    public void reset() {
        count = 0;
        setVisibility(GONE);
    }
}
