/*
 * Sits between a SwipeMenuListView and the adapter it was given. Counts, items, ids, view types,
 * enabled flags and observer calls all go straight to the wrapped adapter. getView asks that
 * adapter for the row and returns it inside a SwipeMenuLayout whose menu comes from the list's
 * creator. Because view types pass through unchanged, the ListView recycles wrappers by the
 * adapter's own types and hands the inner content view back to the adapter.
 */
package com.ixvifen.builder.view.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the list's adapter: rows, ids and items are the adapter's own, each row view is put into
 * a SwipeMenuLayout.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

    private final ListAdapter adapter;
    private final SwipeMenuListView listView;

    SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled wrapper is reused; any other convertView is dropped, and the adapter
        // then gets null and builds its row from scratch.
        SwipeMenuLayout layout = convertView instanceof SwipeMenuLayout ? (SwipeMenuLayout) convertView : null;
        View content = adapter.getView(position, layout != null ? layout.getContentView() : null, parent);
        // A new wrapper is needed when none came in or the adapter returned a different view than
        // the wrapper holds; otherwise the wrapper and its menu are kept as they are.
        if (layout == null || layout.getContentView() != content) {
            if (content.getParent() instanceof SwipeMenuLayout) {
                // a view the adapter hands out again and again (never recycled)
                layout = (SwipeMenuLayout) content.getParent();
            } else {
                // Each new wrapper gets its own menu, so the creator runs once per wrapper rather
                // than once per bind.
                layout = new SwipeMenuLayout(content, listView.createMenu(), listView);
            }
        }
        // Rewritten on every bind, because a recycled wrapper still carries the position of the
        // row it showed before; menu clicks and the disabled check both read it.
        layout.position = position;
        // A recycled row always starts closed, even if it was scrolled away while its menu was
        // open.
        layout.setOffset(0);
        return layout;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
