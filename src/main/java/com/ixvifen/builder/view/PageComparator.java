/*
 * Orders page items by the natural ordering of their Page data, as used by PageAdapter.sortItems.
 */
package com.ixvifen.builder.view;

import com.ixvifen.builder.model.Item;
import com.ixvifen.builder.model.bulk.Page;

import java.util.Comparator;

class PageComparator implements Comparator<Item<Page>> {

	final PageAdapter adapter;

	PageComparator(PageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Item<Page> lhs, Item<Page> rhs) {
		return lhs.data.compareTo(rhs.data);
	}
}
