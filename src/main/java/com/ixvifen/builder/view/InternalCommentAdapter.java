/*
 * Binds InternalComment objects to rows showing message, author and time, reusing recycled rows
 * and the inflater cached by BaseArrayAdapter.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.InternalComment;
import com.ixvifen.builder.common.TimeUtils;

import java.util.List;

/**
 * Adapter for Internal Comment
 */
public class InternalCommentAdapter extends BaseArrayAdapter<InternalComment> {
    /**
     * Kept for TimeUtils.formatRelative, which needs a Context to format the creation time.
     */
    Context context;

    public InternalCommentAdapter(Context context, int textViewResourceId, List<InternalComment> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {

            LayoutInflater inflator = getInflater();
            convertView = inflator.inflate(R.layout.listitem_int_comment, parent, false);

        }

        // getItem reads from the list handed to the constructor through ArrayAdapter.
        InternalComment comment = getItem(position);
        TextView commentText = (TextView) convertView.findViewById(R.id.tv_comment);
        TextView authorText = (TextView) convertView.findViewById(R.id.tv_author);
        TextView timeText = (TextView) convertView.findViewById(R.id.tv_time);
        // Each field falls back to an empty string, so a null value clears text left over from a
        // recycled row instead of showing stale data or failing.
        String message = "";
        String author = "";
        String date = "";

        if (comment.message != null) {
            message = comment.message;
        }
        if (comment.userName != null) {
            author = comment.userName;
        }
        if (comment.createdTime != null) {
            // Only a present createdTime is formatted; with none, the time view is blanked.
            date = comment.createdTime != null ? TimeUtils.formatRelative(comment.createdTime, context) : "";
        }
        commentText.setText(message);
        authorText.setText(author);
        timeText.setText(date);

        return convertView;
    }


}
