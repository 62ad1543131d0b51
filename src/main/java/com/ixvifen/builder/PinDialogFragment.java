/*
 * PIN entry that notifies the host activity's PinCallback when the PIN is accepted and shows a
 * long toast when it is rejected.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.widget.Toast;

public class PinDialogFragment extends PinEnterFragment {
	private PinCallback callback;

	@Override
	protected void onPinAccepted() {
		if (callback != null) {
			callback.onPinCorrect();
		}

	}

	@Override
	protected void onPinRejected() {
		Toast.makeText(getActivity(), R.string.dlg_pin_wrong, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement PinCallback; otherwise this cast throws
		// ClassCastException.
		callback = (PinCallback) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callback = null;
	}
}
