/*
 * Lists MyFilter items by filter name, each row with an action icon and a progress bar from the
 * edit-item layout. Each Item pairs the filter with a state string, and that state picks whether
 * the icon or the spinner shows. Tapping the icon reports the row's position to the
 * FilterItemActionListener given at construction.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.MyFilter;

import java.util.List;

public class FilterItemAdapter extends BaseAdapter {

    private Context context;
    private List<Item<MyFilter>> items;
    FilterItemActionListener listener;

    public FilterItemAdapter(Context context, List<Item<MyFilter>> items, FilterItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current list order rather than the
        // items themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_edit_item, parent, false);
        }

        Item<MyFilter> item = items.get(position);
        MyFilter filterName = item.data;
        String state = item.state;

        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(filterName.filterName);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // A fresh listener is made on every bind, so a recycled row reports the position it now
        // shows, not the one it was created for.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(position);
            }
        };
        icon.setOnClickListener(clickListener);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        // Only these two states change visibility; any other state leaves the icon and spinner as
        // they were.
        if (state.equals("without status")) {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (state.equals("deleting item")) {
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
