/*
 * Lists Label items by name in the edit-item layout, each row with an action icon and a progress
 * bar. Every Item carries a state string that decides whether the icon or the spinner shows. An
 * icon tap reports the row's position to the LabelEditActionListener passed first to the
 * constructor.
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
import com.ixvifen.builder.model.bulk.Label;

import java.util.List;

public class LabelEditAdapter extends BaseAdapter {

    private Context context;
    private List<Item<Label>> items;
    LabelEditActionListener listener;

    public LabelEditAdapter(LabelEditActionListener dialog, Context context, List<Item<Label>> items) {
        this.context = context;
        this.items = items;
        this.listener = dialog;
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
        // The position serves as the id, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_edit_item, parent, false);
        }

        Label label = items.get(position).data;
        String state = items.get(position).state;
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(label.name);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        // Built anew on each bind, so a recycled row reports the position it currently shows.
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onItemAction(position);
            }
        };
        icon.setOnClickListener(clickListener);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
        // Deleting and renaming both show the spinner in place of the icon; states other than
        // these three leave visibility as the recycled row had it.
        if (state.equals("without status")) {
            icon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else if (state.equals("deleting item") || state.equals("renaming item")) {
            icon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
