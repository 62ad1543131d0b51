/*
 * Lists search results using one row layout passed in by the caller. In each getView the entity's
 * checked flag is recomputed from whether its id appears, ignoring case, in selectedItems, and the
 * row is then bound through SearchResultViewHolder. Both lists are kept by reference, so changes
 * the caller makes show up on the next refresh.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvifen.builder.comm.msg.TargetSearchResponse;

import java.util.ArrayList;
import java.util.List;

public class TargetSearchAdapter<T extends TargetSearchResponse.DataEntity> extends BaseAdapter {

    private List<T> items;
    private Context context;
    private int layoutId;
    /**
     * Must not be null, because isSelected iterates over it for every row shown.
     */
    private ArrayList<T> selectedItems ;

    public TargetSearchAdapter(Context c, List<T> items, ArrayList<T> selectedItems, int layoutId) {
        this.items = items;
        this.context = c;
        this.layoutId = layoutId;
        this.selectedItems = selectedItems;
    }

    public Context getContext() {
        return context;
    }


    /**
     * A null list adds nothing but still triggers a refresh.
     */
    public void addItems(List<T> list) {
        if (items == null) {
            items = new ArrayList<T> ();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
             items.clear();
        }
       notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

       /**
        * Scans the whole selection for every row; for example, ids "A1" and "a1" count as a match.
        */
       private boolean isSelected( TargetSearchResponse.DataEntity item) {
        boolean isSelected = false;

        for (T entidad : selectedItems) {
                if (entidad.getId().equalsIgnoreCase(item.getId())) {
                    isSelected = true;
                    break;
                }

        }
        return isSelected;
     }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new SearchResultViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (SearchResultViewHolder) convertView.getTag();
        }
        TargetSearchResponse.DataEntity resultData = (TargetSearchResponse.DataEntity) getItem(position);
        // Overwrites checked on every bind, so the flag follows selectedItems rather than any
        // earlier value on the entity.
        resultData.checked = isSelected ((TargetSearchResponse.DataEntity)getItem(position));
        holder.bind(resultData);

        return convertView;
    }

}
