/*
 * Shows Label items in a list that can start with a non-clickable header row. A headerResId of -1
 * means no header; any other value is the string resource shown in the header and shifts every
 * label one position down. getCount, getLabelItem, getItemViewType, isEnabled and
 * areAllItemsEnabled all account for that shift, and getView routes each position to the header or
 * label builder by view type.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Label;

import java.util.List;

public class LabelHeaderAdapter extends BaseArrayAdapter {

    private static final int HEADER_VIEW = 0;
    private static final int LABEL_VIEW = 1;

    private int headerResId;

    public LabelHeaderAdapter(Context context, int resId, List<Item<Label>> objects, int headerResId) {
        super(context, resId, objects);
        this.headerResId = headerResId;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // With a header present, position 0 is disabled, so not all items are enabled.
        return headerResId == -1;
    }

    @Override
    public int getCount() {
        // Example: three labels with a header give a count of 4.
        return headerResId == -1 ? super.getCount() : super.getCount() + 1;
    }

    @Override
    public Object getItem(int pos) {
        return getLabelItem(pos);
    }

    @Override
    public int getItemViewType(int pos) {
        return headerResId != -1 && pos == 0 ? HEADER_VIEW : LABEL_VIEW;
    }

    public Item<Label> getLabelItem(int pos) {
        // Maps a list position to a label index by skipping the header: with a header, position 2
        // reads label 1; without one, positions map directly.
        return (Item<Label>) super.getItem(headerResId != -1 ? pos - 1 : pos);
    }

    private View getHeaderView(int pos, View convertView, ViewGroup parent) {
        // A recycled view here came from a header row, since getViewTypeCount reports two types
        // and the list keeps them apart. The root is cast to TextView, so text_header's root must
        // be one.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.text_header, parent, false);
        ((TextView) view).setText(headerResId);
        return view;
    }

    private View getLabelView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = getInflater();
            convertView = inflater.inflate(R.layout.listitem_label, parent, false);
        }

        Item<Label> item = getLabelItem(pos);
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(item.data.name);

        ImageView iconChecked = (ImageView) convertView.findViewById(R.id.icon_checked);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        // Both views are reset first, so a recycled row starts with the icon showing and the
        // spinner hidden.
        iconChecked.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // set icon according to status
        if (item.state.equals("used")) {
            iconChecked.setImageResource(R.drawable.ic_checked);
        } else if (item.state.equals("half_used")) {
            iconChecked.setImageResource(R.drawable.ic_half_checked);
        } else if (item.state.equals("not_used")) {
            iconChecked.setImageResource(R.drawable.ic_not_checked);
        } else if (item.state.equals("checking") ||
                item.state.equals("unchecking") ||
                item.state.equals("adding item")) {
            // Checking, unchecking and adding are in progress, so the spinner replaces the icon.
            iconChecked.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(pos);
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                view = getHeaderView(pos, convertView, parent);
                break;
            case LABEL_VIEW:
                view = getLabelView(pos, convertView, parent);
                break;
            default:
                throw new IllegalArgumentException("Unknown item type: " + viewType);
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // There are two view types with a header, so header and label rows are recycled
        // separately.
        return headerResId == -1 ? 1 : 2;
    }

    @Override
    public boolean isEnabled(int pos) {
        return (headerResId == -1 || pos != 0);
    }

}
