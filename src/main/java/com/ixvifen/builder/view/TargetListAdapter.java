/*
 * Feeds a ListView from a mixed list, choosing the row layout by the item's class. getItemViewType
 * returns a layout resource id, which getView uses both to inflate a row and to pick its holder,
 * and later to choose the holder cast and bind call. Each mutator creates the list on demand,
 * refreshes the view, and reports the new size to the CountListener. The list is kept by
 * reference, so changes through the adapter also change the caller's list.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.TargetItem;
import com.ixvifen.builder.model.TargetItemCheck;
import com.ixvifen.builder.model.TargetTwoText;

import java.util.ArrayList;
import java.util.List;

public class TargetListAdapter<T> extends BaseAdapter  {
	
	private List<T> items;
	private Context context;
	private CountListener countListener; 
	/**
	 * Read only when a check row is first inflated, so setting it afterwards does not reach
	 * holders that already exist.
	 */
	public CheckListener checkListener;
	
	public TargetListAdapter(Context c, List<T> items) {
		this.context = c;
		this.items = items;
	}
	
	/**
	 * Lets the adapter start with a null list and create it on first use.
	 */
	private void ensureList() {
		if (items == null) {
			items = new ArrayList<T>();
		}
	}
	
	private void notifyCountChanged() {
		
		if (countListener != null) {
			countListener.onCountChanged(getCount());
		}
	}
		
	public Context getContext() {
		return context;
	}
	
	public void setCountListener(CountListener listener) {
		this.countListener = listener;
	}
	
	public void setCheckListener(CheckListener listener) {
		this.checkListener = listener;
	}
	
	public void removeItem(T item) {
		ensureList();
		items.remove(item);
		notifyDataSetChanged();
		notifyCountChanged();
	}
	
	public void addItems(List<T> list) {
		ensureList();
		items.addAll(list);
		notifyDataSetChanged();
		notifyCountChanged();
	}
	
	/**
	 * Passing false refreshes the view but leaves the CountListener unaware of the change.
	 */
	public void clearItems(boolean changeCount) {
		ensureList();
		items.clear();
		notifyDataSetChanged();
		if (changeCount) {
			notifyCountChanged();			
		}
	}
	
	/**
	 * The cast requires the underlying list to be an ArrayList; any other List type makes this
	 * throw ClassCastException.
	 */
	public ArrayList<T> getItems() {
		ensureList();
		return (ArrayList<T>) items;
	}
	
	public List<T> getItemsList() {
		ensureList();
		return items;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so a ListView can be attached before any items exist.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Items of any class other than the three checked here fall back to the simple two-text
		// layout.
		int idtype = R.layout.listitem_target_simple;
		
		if (getItem(position) instanceof TargetItem) {
			idtype = R.layout.listitem_target_item;
		} else if (getItem(position) instanceof TargetTwoText) {
			idtype = R.layout.listitem_target_simple;
		} else if (getItem(position) instanceof TargetItemCheck) {
			idtype = R.layout.listitem_target_check;
		}
		
		return idtype;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
				
		// A holder is created only for a freshly inflated row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {			
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        convertView = inflater.inflate(viewType, parent, false);
	        
	        switch (viewType) {
	        	case R.layout.listitem_target_item:
	        		convertView.setTag(new TitleViewHolder(convertView));
	        		break;
	        	case R.layout.listitem_target_simple:
	        		convertView.setTag(new TwoTextViewHolder(convertView));
	        		break;	  
	        	case R.layout.listitem_target_check:	        		
	        		convertView.setTag(new CheckViewHolder(convertView, checkListener));
	        		break;
	        	default:
	        		convertView.setTag(new TwoTextViewHolder(convertView));
	        		break;
	        	
	        }
		}
		
		// Runs for both new and recycled rows, so the row always shows the item at this position.
		switch (viewType) {
	    	case R.layout.listitem_target_check:
	    		((CheckViewHolder) convertView.getTag()).bind((TargetItemCheck) getItem(position));
	    		break;
	    	case R.layout.listitem_target_item:
	    		((TitleViewHolder) convertView.getTag()).bind((TargetItem) getItem(position));
	    		break;
	    	case R.layout.listitem_target_simple:
	    		((TwoTextViewHolder) convertView.getTag()).bind((TargetTwoText) getItem(position));
	    		break;    		
        }
		
		return convertView;
	}
}
