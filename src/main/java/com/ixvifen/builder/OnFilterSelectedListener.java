package com.ixvifen.builder;

import com.ixvifen.builder.model.bulk.Filter;

import org.joda.time.b_2;

/**
 * DateRangeDialog calls this when the user taps done. from and to can be null.
 */
public interface OnFilterSelectedListener 
{
	public void onDateRangeChanged(Filter.DateType dateType, b_2 from, b_2 to);
}
