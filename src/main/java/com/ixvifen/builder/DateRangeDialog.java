/*
 * Screen for choosing a date filter: a single-choice list of date types, with a footer holding
 * from and to rows that open date pickers. Choosing any type but 'other' clears both dates.
 * Choosing 'other' or opening either picker fills today as the default range. Picked dates are
 * normalised to start and end of day and kept in order. The Done action reports the type and dates
 * to the target fragment, which must implement OnFilterSelectedListener, and pops the screen.
 */
package com.ixvifen.builder;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvifen.builder.common.TimeUtils;
import com.ixvifen.builder.model.bulk.Filter;
import com.ixvifen.builder.model.bulk.Filter.DateType;
import com.ixvifen.builder.view.DateTypeAdapter;

import org.joda.time.DateTime;

public class DateRangeDialog extends BaseFragment implements AdapterView.OnItemClickListener
{
	/**
	 * Both null means no range; the pickers set fromDate to start of day and toDate to end of day.
	 */
	DateTime fromDate, toDate;
	Filter.DateType dateType = DateType.any;

	ListView listView;
	private TextView toText;
	private TextView fromText;
	private OnFilterSelectedListener dateChangedListener;
	DateTypeAdapter adapter;

	/**
	 * Values go into fields, not arguments, so after the system recreates the fragment they come
	 * back only through onSaveInstanceState and onCreate.
	 */
	public static DateRangeDialog newInstance(DateType dateType, DateTime fromDate, DateTime toDate) 
	{
		DateRangeDialog frag = new DateRangeDialog();
		frag.dateType = dateType;
		frag.fromDate = fromDate;
		frag.toDate = toDate;
		return frag;
	}
	/**
	 * Refreshes only the two date labels.
	 */
	private void updateDateTexts() 
	{
		setDateText(fromText, fromDate);
		setDateText(toText, toDate);
    }
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		listView = (ListView) view.findViewById(R.id.list);
		LayoutInflater inflater = getLayoutInflater(savedInstanceState);
		View footerView = inflater.inflate(R.layout.choose_date_footer, null);
		
		View v = footerView.findViewById(R.id.from_date_layout);
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showFromPicker();
			}
		});
		fromText = (TextView) v.findViewById(R.id.from_date);
		
		v = footerView.findViewById(R.id.to_date_layout);
		v.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				showToPicker();
			}
		});
		toText = (TextView) v.findViewById(R.id.to_date);

		updateDateTexts();
		// The footer is added before setupList sets the adapter, which older ListView versions
		// require.
		listView.addFooterView(footerView);

		setupList();
		
		// Called last so that BaseFragment's spacer and toolbar handling runs after the list is
		// built.
		super.onViewCreated(view, savedInstanceState);
	}


	private void setupList() 
	{
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		
		setupAdapter();
	}
	private void setDateText(TextView textView, DateTime textDate)
	{
		if(textDate == null)
		{
			textView.setText(R.string.choose_date);
		}
		else
		{
			String date = TimeUtils.formatDate(textDate);
			textView.setText(date);
		}
	}
	private void onDateTypeChanged(DateType dateType) 
	{
		if(dateType != DateType.other)
		{
			clearDates();
		}
		else
		{
			setDefaultDates();
			// Posted so the scroll runs after the current click handling; it selects the adapter's
			// last date-type row, which sits just above the footer.
			listView.post(new Runnable() 
			{
				public void run() 
				{
					listView.setSelection(adapter.getCount() - 1);
				}
			});
		}
	}
	private void applyFromDate(DateTime fromDate) 
	{
		// Keeps from no later than to. Through setFromDate, fromDate already equals the new value.
		// So with to on day 12 and a new from on day 15, applyToDate(day 15) compares against day
		// 15, does not recurse, and sets to to the end of day 15; from then becomes the start of
		// day 15.
		if(fromDate.compareTo(toDate) > 0)
		{
			applyToDate(fromDate);
		}
		this.fromDate = TimeUtils.startOfDay(fromDate);
		
		fromText.setText(TimeUtils.formatDate(this.fromDate));
	}
	private void applyToDate(DateTime toDate) 
	{
		// Mirror of applyFromDate: with from on day 10 and a new to on day 5, both ends become day
		// 5, from at the start of the day and to at its end.
		if(toDate.compareTo(fromDate) < 0)
		{
			applyFromDate(toDate);
		}
		this.toDate = TimeUtils.endOfDay(toDate);
	
		toText.setText(TimeUtils.formatDate(this.toDate));
	}
	private void setupAdapter() 
	{
		adapter = new DateTypeAdapter(getActivity());
		listView.setAdapter(adapter);
		
		
		// Checks the row for the current type so the list shows the initial or restored choice.
		int currentIndex = adapter.indexOfDateType(dateType);
		listView.setItemChecked(currentIndex, true);
	}

	public void onItemClick(android.widget.AdapterView<?> arg0, View arg1, int position, long arg3) 
	{
		dateType = adapter.getDateType(position);
		onDateTypeChanged(dateType);
	};
	
	private void notifyDateChanged()
	{
		dateChangedListener.onDateRangeChanged(dateType, fromDate, toDate);
	}
	
	private void setDefaultDates()
	{
		fromDate = TimeUtils.startOfDay(new DateTime());
		toDate = TimeUtils.endOfDay(new DateTime());
		updateDateTexts();
	}
	
	private void clearDates()
	{
		fromDate = toDate = null;
		updateDateTexts();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		if (savedInstanceState != null)
		{
			String from = savedInstanceState.getString("arg_from");
			String to = savedInstanceState.getString("arg_to");
			// Keys and formats match onSaveInstanceState: ISO strings are parsed back by Joda, and
			// the enum is restored by name.
			fromDate = from == null ? null : new DateTime(from);
			toDate = to == null ? null : new DateTime(to);
			dateType = DateType.valueOf(savedInstanceState.getString("arg_date_type"));
		}
		
		setHasOptionsMenu(true);
		
		try
		{
			// A target of another type is rejected here; the listener is only called when Done is
			// pressed.
			dateChangedListener = (OnFilterSelectedListener) getTargetFragment();
		} 
		catch (ClassCastException cce)
		{
			throw new IllegalArgumentException("Target fragment must implement DateChangedListener!");
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId()) 
		{
			case R.id.action_done:
				notifyDateChanged();
				getPresenter().popStory();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Clears existing items so only this screen's menu shows.
		menu.clear();
		inflater.inflate(R.menu.choose_date, menu);
		setTitle(getString(R.string.choose_date_title));
	}
	
	private class FromDateListener implements DatePickerDialog.OnDateSetListener
	{
        
		public void onDateSet(DatePicker view, int year, int month, int day) 
		{
			// DatePicker months are zero-based and Joda months one-based, so January arrives as 0
			// and is stored as 1.
			setFromDate(year, month + 1, day);
        }
		
    }
	
	private class ToDateListener implements DatePickerDialog.OnDateSetListener
	{

		public void onDateSet(DatePicker view, int year, int month, int day) 
		{
			setToDate(year, month + 1, day);
        }
    }
	
	final void showFromPicker()
	{
		dateType = DateType.other;
		listView.setItemChecked(adapter.indexOfDateType(DateType.other), true);
		// Opening either picker switches the type to 'other', and if a date is missing it fills
		// today so the picker has a starting day.
		if(toDate == null || fromDate == null)
		{
			setDefaultDates();
		}
		
		DateTime date = fromDate;
		// Converts back to the picker's zero-based month.
		DatePickerDialog newFragment = new DatePickerDialog(
				getActivity(),
				new FromDateListener(), 
				date.getYear(), 
				date.getMonthOfYear() - 1,
				date.getDayOfMonth() 
				);
		
		newFragment.show();
	}
	
	private void setFromDate(int year, int month, int day)
	{
		fromDate = new DateTime(year, month, day, 0, 0);
		applyFromDate(fromDate);
	}
	
	final void showToPicker()
	{
		dateType = DateType.other;
		listView.setItemChecked(adapter.indexOfDateType(DateType.other), true);
		if(this.toDate == null || fromDate == null)
		{
			setDefaultDates();
		}
		
		DateTime date = this.toDate;

		DatePickerDialog newFragment = new DatePickerDialog(
				getActivity(),
				new ToDateListener(), 
				date.getYear(), 
				date.getMonthOfYear() - 1,
				date.getDayOfMonth() 
				);
		newFragment.show();
	}
	final void setToDate(int year, int month, int day)
	{
		this.toDate = new DateTime(year, month, day, 0, 0, 0);
		applyToDate(toDate);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// A null date is stored as a null string, which onCreate turns back into null.
		outState.putString("arg_from", fromDate == null ? null : fromDate.toString());
		outState.putString("arg_to", toDate == null ? null : toDate.toString());
		outState.putString("arg_date_type", dateType.name());
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.fragment_choose_date, null);
	}
}
