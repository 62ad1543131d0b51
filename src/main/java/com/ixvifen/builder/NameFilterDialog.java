package com.ixvifen.builder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

/**
 * Two-button dialog that asks for a name (text field holding the given text) or, without the
 * text field, asks to confirm the given message. The positive button reports the entered text
 * (or the message) with onResultWithKey; the negative button and cancelling report onResult.
 * Both hand back the payload given to newInstance.
 */
public class NameFilterDialog extends DialogFragment
{
	ResultListener listener;
	Object payload;
	private EditText nameInput;

	public static NameFilterDialog newInstance(ResultListener listener, int requestCode, String text,
			int positiveRes, int negativeRes, int hintRes, int titleRes, Object payload)
	{
		return newInstance(listener, requestCode, text, true, positiveRes, negativeRes, hintRes, titleRes, payload);
	}

	public static NameFilterDialog newInstance(ResultListener listener, int requestCode, String text, boolean editable,
			int positiveRes, int negativeRes, int hintRes, int titleRes, Object payload)
	{
		NameFilterDialog dialog = new NameFilterDialog();
		dialog.listener = listener;
		dialog.payload = payload;
		Bundle args = new Bundle();
		args.putInt("key-request-code", requestCode);
		args.putString("key-text", text);
		args.putBoolean("key-editable", editable);
		args.putInt("key-positive", positiveRes);
		args.putInt("key-negative", negativeRes);
		args.putInt("key-hint", hintRes);
		args.putInt("key-title", titleRes);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final Bundle args = getArguments();
		final int requestCode = args.getInt("key-request-code");
		final String text = args.getString("key-text");

		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
		builder.setTitle(args.getInt("key-title"));
		if (args.getBoolean("key-editable"))
		{
			nameInput = new EditText(getActivity());
			nameInput.setSingleLine(true);
			nameInput.setHint(args.getInt("key-hint"));
			nameInput.setText(text);
			builder.setView(nameInput);
		}
		else
		{
			builder.setMessage(text);
		}
		builder.setPositiveButton(args.getInt("key-positive"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (listener != null)
				{
					listener.onResultWithKey(requestCode, nameInput != null ? nameInput.getText().toString() : text, payload);
				}
			}
		});
		builder.setNegativeButton(args.getInt("key-negative"), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				reportNegative();
			}
		});
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		// back or a tap outside counts as the negative button
		reportNegative();
	}

	private void reportNegative()
	{
		if (listener != null)
		{
			listener.onResult(getArguments().getInt("key-request-code"), payload);
		}
	}
}
