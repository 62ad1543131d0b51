/*
 * Receives a chosen date type with its bounds; bounds are null unless set.
 */
package com.ixvifen.builder;

import com.ixvifen.builder.model.bulk.Filter;

import org.joda.time.DateTime;

public interface OnFilterSelectedListener 
{
	public void onDateRangeChanged(Filter.DateType dateType, DateTime from, DateTime to);
}
