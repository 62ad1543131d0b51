package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixvifen.builder.common.IntArrays;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.session.PinManager;
import com.ixvifen.builder.view.PinIndicator;

import java.util.Arrays;

/**
 * PIN entry screen: collects pinLength digits from the keypad and checks them against PinManager
 * once the last one is typed. Slots of password not yet entered hold -1.
 */
public class PinEnterFragment extends BaseFragment implements View.OnClickListener, PinSetListener {
	private PinListener callback;
	private PinIndicator pinIndicator;
	private int pinLength;
	private int enteredCount;
	private int[] password;
	protected PinManager pinStorage;

	/**
	 * @param target fragment (optional) which will be notified when the PIN is verified. Can also implement PinListener
	 * @param targetRequestCode request code
	 * @return fragment instance
	 */
	public static PinEnterFragment newInstance(Fragment target, int targetRequestCode) {
		// The request code decides what a correct PIN does: 999 opens the new-PIN screen, 11
		// unlocks and goes back, any other code unlocks and finishes the activity.
		PinEnterFragment args = new PinEnterFragment();
		args.setTargetFragment(target, targetRequestCode);
		return args;
	}

	private void bindKeys(View layout) {
		int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2,
				R.id.key_3, R.id.key_4, R.id.key_5,
				R.id.key_6, R.id.key_7, R.id.key_8,
				R.id.key_9, R.id.key_c, R.id.key_empty,};

		for (int key : keys) {
			layout.findViewById(key).setOnClickListener(this);
		}
	}

	private void addDigit(int digit) {
		// Keys pressed after every slot is filled are ignored.
		if (enteredCount >= pinLength) {
			return;
		}
		
		password[enteredCount++] = digit;
		updateIndicator();

		// Verification starts on the last digit, so there is no confirm key.
		if (enteredCount >= pinLength) {
			verifyPassword();
		}
	}
	
	private void updateIndicator() {
		// update pin indicator (0 = empty, 1 = selected, 2 = filled)
		int[] indicatorState = {0, 0, 0, 0};

		// The indicator has four slots. When all four are filled the state is left as is, because
		// verification follows straight away.
		if (indicatorState.length != enteredCount) {
			for (int i = 0; i < enteredCount; i++) {
				indicatorState[i] = 2;
			}

			// selected
			if (enteredCount < indicatorState.length) {
				// The first empty slot is shown as selected.
				indicatorState[enteredCount] = 1;
			}
			pinIndicator.setState(indicatorState);
		}
	}

	private void removeDigit() {
		if (enteredCount <= 0) {// is already empty
			return;
		}

		// Resetting the slot to -1 keeps the digit count rebuilt in onCreate correct after a
		// restore.
		password[--enteredCount] = -1;
		updateIndicator();
	}

	private void clearPassword() {
		Arrays.fill(password, -1);
		enteredCount = 0;
	}

	/**
	 * Tests the supplied password.
	 * If test fails, the passwords entered so far are discarded
	 * and the user is allowed to try again
	 * if test succeeds, the request is completed
	 */
	private void verifyPassword() {
		// The digits are joined with an empty separator before the check. This only runs once
		// every slot holds a digit.
		boolean success = pinStorage.checkPassword(StringFormatter.join("", IntArrays.toStringList(password)));
		
		if (success) {
			onPinAccepted();
		} else {
			onPinRejected();
			pinIndicator.animateIn();
			// Discards the failed attempt so the next key fills the first slot again.
			clearPassword();
		}
	}

	/**
	 * Notifies the callback about the successful completion of pin test
	 */
	private void notifyCallback() {
		if (callback != null) {
			callback.onPinVerified();
		}
	}

	/**
	 * Completes the request once the correct PIN was entered
	 */
	protected void onPinAccepted() {
		// Request code 999 is a PIN change: the old PIN was verified, so the new-PIN screen opens
		// instead of unlocking.
		if(getTargetRequestCode() == 999) {
			// user is changing his pin
			// get new pin
			Navigation.startForResult(presenter, this, 999, -1);
			Toast.makeText(getTargetFragment().getActivity(), R.string.pin_enter_new, Toast.LENGTH_SHORT).show();
			
		} else if (getTargetRequestCode() == 11) {
			pinStorage.markActive();
			notifyCallback();
			getPresenter().goBack();
		} else {
			pinStorage.markActive();
			notifyCallback();
			// dismiss
			getActivity().finish();
		}
	}

	/**
	 * Receives the PIN confirmed on the new-PIN screen started for request code 999 and stores it.
	 */
	@Override
	public void onPinSet(int requestCode, String pin) {
		// store the new pin
		getBuilderApplication().getPinManager().getPinManager().setPassword(pin);
	}
	
	protected void onPinRejected() {
		// no components to notify
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.key_0:
			addDigit(0);
			break;
		case R.id.key_1:
			addDigit(1);
			break;
		case R.id.key_2:
			addDigit(2);
			break;
		case R.id.key_3:
			addDigit(3);
			break;
		case R.id.key_4:
			addDigit(4);
			break;
		case R.id.key_5:
			addDigit(5);
			break;
		case R.id.key_6:
			addDigit(6);
			break;
		case R.id.key_7:
			addDigit(7);
			break;
		case R.id.key_8:
			addDigit(8);
			break;
		case R.id.key_9:
			addDigit(9);
			break;
		case R.id.key_c:
			removeDigit();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// try to get a callback from requesting fragment (optional)
		try {
			// The callback is optional, so a target of the wrong type is tolerated. notifyCallback
			// checks for null.
			callback = (PinListener) getTargetFragment();
		} catch (Exception ex) {
			// the callback is optional
		}

		pinStorage = getBuilderApplication().getPinManager().getPinManager();
		pinLength = getResources().getInteger(R.integer.pin_length);
		
		// The array comes from onSaveInstanceState under the same key.
		if (savedInstanceState != null) {
			password = savedInstanceState.getIntArray("password");
		} else {
			password = new int[pinLength];
			clearPassword();
		}

		if (password == null) {
			throw new RuntimeException("passwords not initialized");
		}
		
		// Digits fill slots from left to right, so counting leading non -1 slots restores
		// enteredCount. The first -1 ends the run.
		for (int i = 0; i < pinLength; i++) {
			if (password[i] != -1) {
				enteredCount++;
			} else {
				break;
			}
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		getSupportActionBar().setTitle(R.string.title_pin_enter);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_pin_enter, container, false);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saving the array with its -1 slots is enough, because enteredCount is rebuilt from it in
		// onCreate.
		outState.putIntArray("password", password);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState) {
		super.onViewCreated(layout, savedInstanceState);

		pinIndicator = (PinIndicator) layout.findViewById(R.id.pin_indicator);

		bindKeys(layout);
		updateIndicator();
	}


}
