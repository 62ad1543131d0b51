package com.ixvifen.builder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor of a reply on a tweet, whose text starts with the "@nick " mention. While
 * non-clickable is set, the cursor cannot be placed inside the mention, so it cannot be edited
 * from there.
 */
public class EditTextTwitter extends EditText {

    private String nonClickableNick = "";
    private boolean nonClickable = false;

    public EditTextTwitter(Context context) {
        super(context);
    }

    public EditTextTwitter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextTwitter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setNonClickableNick(String nick) {
        nonClickableNick = nick == null ? "" : nick;
    }

    public void setNonClickable(boolean nonClickable) {
        this.nonClickable = nonClickable;
    }

    /**
     * A selection that starts inside the mention is moved to just after it.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Also called from the constructor, before the fields are set; nonClickable is false then.
        if (nonClickable) {
            int nickLength = Math.min(nonClickableNick.length(), length());
            if (selStart < nickLength || selEnd < nickLength) {
                setSelection(Math.max(selStart, nickLength), Math.max(selEnd, nickLength));
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
