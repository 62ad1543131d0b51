/*
 * Shows each CheckableObject as a row with a checkable page name and the page image, taking both
 * from the CompetitionPage held in the item's object field. Rows come from the
 * listitem_checkable_multi layout and are inflated only when no recycled view is passed in.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.model.CheckableObject;
import com.ixvifen.builder.model.bulk.CompetitionPage;

import java.util.List;

public class CheckableObjectAdapter extends BaseArrayAdapter<CheckableObject> {

    public CheckableObjectAdapter(Context context, int resource, List<CheckableObject> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.listitem_checkable_multi, parent, false);
        }

        // The cast assumes every item's object is a CompetitionPage; any other type throws
        // ClassCastException here.
        CompetitionPage page = (CompetitionPage) getItem(position).object;

        CheckedTextView tv = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        tv.setText(page.name);

        ImageView ivProfile = (ImageView) convertView.findViewById(R.id.icon);
        // page.image is dereferenced without a check, so a page with no image throws
        // NullPointerException.
        ImageLoading.displayNoImage(ivProfile, page.image.url);

        return convertView;

    }

}
