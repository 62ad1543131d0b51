/*
 * Renders each CheckableObject as a recycled checkable row. The row text is the first non-empty
 * value among the item's name, its string resource and its object's toString.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.CheckableObject;

import java.util.List;

public class CheckableNameAdapter extends BaseArrayAdapter<CheckableObject> {

    public CheckableNameAdapter(Context context, int resourceId, List<CheckableObject> objects) {
        super(context, resourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            v = getInflater().inflate(R.layout.listitem_checkable, parent, false);
        } else {
            v = convertView;
        }

        final CheckableObject object = getItem(position);
        final CheckedTextView checkedText = (CheckedTextView) v.findViewById(android.R.id.text1);

        String text = object.name;
        // The resource is tried only when it is non-zero. For example, name "" with resource 0
        // skips straight to object.toString().
        if ((text == null || text.isEmpty()) && object.resource != 0) {
            text = v.getResources().getString(object.resource);
        }
        // This runs again after the resource lookup, because the resource string itself may be
        // empty.
        if (text == null || text.isEmpty()) {
            text = object.object.toString();
        }

        checkedText.setText(text);

        return v;
    }
}
