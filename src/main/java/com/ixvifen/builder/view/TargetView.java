/*
 * A vertical list that builds one child view per TargetListAdapter item, with a divider view
 * tagged "separator" between neighbouring items. The views are not recycled. A tapped item is
 * reported to the ItemClickListener with its item index. A swiped item is dismissed through
 * SwipeDismissListener, which removes the item from the adapter and removes its view along with
 * the separator after it. setAdapter must be called before any other method that uses the adapter,
 * and any change to the items rebuilds every child.
 */
package com.ixvifen.builder.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvifen.builder.R;
import com.ixvifen.builder.common.SwipeDismissListener;
import com.ixvifen.builder.common.ViewBinder;

import java.util.ArrayList;
import java.util.List;

public class  TargetView extends LinearLayout implements View.OnClickListener {

	private TargetListAdapter  adapter;
	public ItemClickListener itemClickListener;
	public Marker dataUpdatedListener;

	public TargetView(Context context) {
		super(context);
		setVerticalOrientation();
	}

	public TargetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalOrientation();
	}

	public TargetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setVerticalOrientation();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public TargetView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setVerticalOrientation();
	}

	private void addItemView(int position) {
		// Each view is created fresh with no convertView, so nothing is reused.
		View view  = adapter.getView(position, null, this);
		view        .setOnClickListener(this);
		// When SwipeDismissListener calls bind, this item is removed from the adapter and from the
		// layout.
		view        .setOnTouchListener(new SwipeDismissListener(view, null, new ViewBinder() {
			@Override
			public void bind(View view, Object dataObject) {
				removeItem(view);
			}

			@Override
			public boolean matches(Object dataObject) {
				return true;
			}
		}));

		addView(view);
	}

	/* Position of the item among the non-separator children, or -1 if not found */
	private int   indexOfItem(View view) {
		int index       = 0;

		for (int i = 0; i < getChildCount(); i++) {
			// Example: with children item0, sep, item1, sep, item2, item2 is child 4 and gets
			// index 2, because the two separators are not counted.
			if (view.equals(getChildAt(i))) {
				return index;
			} else
			if (!getChildAt(i).getTag().equals("separator"))
				index++;
		}

		return -1;
	}

	private void  setVerticalOrientation() {
		setOrientation(VERTICAL);
	}

	private View  findSeparatorAfter(View view) {
		for (int i = 0; i < getChildCount(); i++)
			if (view.equals(getChildAt(i))) {
				// For the last child, i+1 is past the end and getChildAt returns null there, so
				// null is returned.
				View sep = getChildAt(i+1);
				return sep != null && sep.getTag().equals("separator") ? sep : null;
			}

		return null;
	}

	private void  rebuildItems() {
		removeAllViews();

		/* Rebuild all items */
		for (int i = 0; i < adapter.getCount(); i++) {
			addItemView(i);
			// Dividers go only between items, so three items give item, divider, item, divider,
			// item.
			if (i < adapter.getCount()-1)
				addDivider();
		}
	}

	private void  addDivider() {
		// Passing attachToRoot as false gives the divider this layout's params without adding it
		// yet; it is tagged first and then added below.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.divider, this, false);
		v       .setTag(    "separator");
		addView (v);
	}

	public void   refresh() {
		rebuildItems();
	}

	public void   removeItem(View view) {
		// The adapter entry is removed first, while indexOfItem can still find the view. Then the
		// separator after it is removed, and then the view itself.
		adapter.removeItem(adapter.getItem(indexOfItem(view)));
		removeView(findSeparatorAfter(view));
		removeView(view);
	}

	public void   setLoading        (boolean loading) {
		adapter.clearItems(loading);
	}

	public TargetListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onClick(View v) {
		// The index counts items only, so it matches the adapter position.
		if (itemClickListener != null) itemClickListener.onItemClick(adapter, indexOfItem(v), v);
	}

	public void   setAdapter        (TargetListAdapter adapter) {
		this.adapter = adapter;
		rebuildItems();
	}

	/**
	 * Both overloads clear the adapter without loading, add the items, notify the adapter and then
	 * rebuild every child.
	 */
	public <T> void   setItems          (ArrayList<T> items) {
		adapter.clearItems(false);
		adapter.addItems(items);
		adapter.notifyDataSetChanged();
		refresh();
	}

	public <T> void   setItems          (List<T> items) {
		adapter.clearItems(false);
		adapter.addItems(items);
		adapter.notifyDataSetChanged();
		refresh();
	}

	public void   setOnDataUpdated  (Marker callback) {
		this.dataUpdatedListener = callback;
	}

	public void   setOnItemClickListener (ItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
