/*
 * Shows an alert dialog with a title, a string-array resource as single-choice rows, and OK and
 * Cancel buttons. Title, array and initially checked row travel in the arguments bundle and are
 * read back in onCreate. Tapping a row only records it. OK passes the last tapped index to the
 * parent fragment's DialogClickListener, and Cancel dismisses without calling it.
 */
package com.ixvifen.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class SingleChoiceDialogFragment extends DialogFragment
{
	DialogClickListener listener;
	private int title;
	private int array;
	int checkedItem;
	
	public static SingleChoiceDialogFragment newInstance(int title, int array, int checkedItem) 
	{
		SingleChoiceDialogFragment frag = new SingleChoiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("key-title", title);
		args.putInt("key-array", array);
		args.putInt("key-checked-item", checkedItem);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
		try
		{
			// The listener is the parent fragment, not the activity; a null parent leaves listener
			// null, which the OK handler checks.
			listener = (DialogClickListener) getParentFragment();
		} 
		catch (ClassCastException cce)
		{
			throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
		}
		title = getArguments().getInt("key-title");
		array = getArguments().getInt("key-array");
		checkedItem = getArguments().getInt("key-checked-item");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder
			.setTitle(title)
			.setSingleChoiceItems(array, checkedItem, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						checkedItem = which;
					}
				})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{

					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						if(listener != null)
						{
							// Passes this fragment's dialog from getDialog; checkedItem is still
							// the initial argument if no row was tapped.
							listener.onChoiceConfirmed(getDialog(), checkedItem);
						}
					}
				})
			.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dismiss();
					}
				}
				);
		
		Dialog dialog = builder.create();
		
		return dialog;
	}
	
}
