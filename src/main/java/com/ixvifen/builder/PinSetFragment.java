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
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.session.PinManager;
import com.ixvifen.builder.view.PinIndicator;

import java.util.Arrays;

/**
 * Screen for setting a new PIN. The user types it twice into one array of 2 × pinLength slots: the
 * first half is the entry, the second half the confirmation.
 */
public class PinSetFragment extends BaseFragment implements View.OnClickListener {

	/** Argument names */
	private static final String ARG_TITLE = "title";
	
	/** To be notified when the pin has been correctly set */
	private PinSetListener listener;
	/** Length of a single set of password entry fields (the whole password field length is 2x bigger) */
	private int pinLength;
	private PinIndicator pinIndicator;
	private PinIndicator confirmIndicator;
	private CharSequence title;
	/**
	 * when enteredCount < pinLength (0,1,2,3), user enters the pins for first password field.
	 * when enteredCount >= pinLength (4,5,6,7), user enters pins for second password field to confirm
	 */
	private int enteredCount;
	private int[] password;

	/**
	 * @param target Fragment implementing OnPinSetListener interface
	 * @param requestCode
	 * @param titleResId String resource id of the title
	 */
	public static PinSetFragment newInstance(Fragment target, int requestCode, int titleResId) {
		// The title is stored only for a positive titleResId. The target must implement
		// PinSetListener, or onCreate throws.
		PinSetFragment args = new PinSetFragment();

		Bundle argsBundle = new Bundle();

		if (titleResId > 0) {
			argsBundle.putCharSequence(ARG_TITLE, BuilderApplication.getInstance().getString(titleResId));
		}
		
		args.setArguments(argsBundle);

		args.setTargetFragment(target, requestCode);

		return args;
	}

	/**
	 * Read the title argument
	 * @return the title, or an empty string if none was given
	 */
	private CharSequence readTitle() {
		Bundle args = getArguments();
		// Returns an empty string when no title argument was stored.
		return args.getCharSequence(ARG_TITLE, "");
	}

	/**
	 * Set this controller as click listener for a given control
	 */
	private void bindKeys(View layout) {
		int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2,
				R.id.key_3, R.id.key_4, R.id.key_5,
				R.id.key_6, R.id.key_7, R.id.key_8,
				R.id.key_9, R.id.key_c, R.id.key_empty,};

		for (int key : keys) {
			layout.findViewById(key).setOnClickListener(this);
		}
	}

	/**
	 * Updates the states of the indicators based on entered password
	 * (0 = empty, 1 = selected, 2 = filled, 3 = matching, 4 = not matching)
	 */
	private void updateIndicators() {
		// update indicators
		int[] firstIndicatorState = {0, 0, 0, 0};
		int[] secondIndicatorState = {0, 0, 0, 0};
		// With pinLength 4, the password {1,2,3,4,1,2,-1,-1} gives tp01 {1,2,3,4} and tp02
		// {1,2,-1,-1}.
		int[] tp01 = new int[pinLength];
		int[] tp02 = new int[pinLength];

		// divide password to 2 parts
		// tp01 is first 4, tp02 is second 4
		for (int i = 0; i < password.length; i++) {
			if (i < pinLength) {
				tp01[i] = password[i];
			} else {
				tp02[i - pinLength] = password[i];
			}
		}

		// define zone 01
		if (enteredCount < pinLength) {
			// During the first entry the confirmation row stays hidden.
			confirmIndicator.setVisibility(View.GONE);
			for (int i = 0; i < enteredCount; i++) {
				firstIndicatorState[i] = 2;
			}

			// selected
			if (enteredCount < firstIndicatorState.length) {
				firstIndicatorState[enteredCount] = 1;
			}
			pinIndicator.setState(firstIndicatorState);
		}

		// define zone 02
		if (enteredCount >= pinLength) {
			// In the confirmation phase the first row starts fully filled. Each confirmed position
			// is marked 3 when it equals the first entry and 4 when it differs.
			firstIndicatorState = new int[] {2, 2, 2, 2};
			for (int i = pinLength; i < enteredCount; i++) {
				if (tp01[i - pinLength] == tp02[i - pinLength]) {
					firstIndicatorState[i - pinLength] = 3;
					secondIndicatorState[i - pinLength] = 3;
				} else if (tp02[i - pinLength] != -1) {
					firstIndicatorState[i - pinLength] = 4;
					secondIndicatorState[i - pinLength] = 4;
				} else {
					firstIndicatorState[i - pinLength] = 2;
				}
			}

			// Once both halves are full, no slot is marked selected.
			if (enteredCount < pinLength * 2) {
				secondIndicatorState[enteredCount - pinLength] = 1;
			}

			pinIndicator.setState(firstIndicatorState);
			confirmIndicator.setState(secondIndicatorState);
			confirmIndicator.setVisibility(View.VISIBLE);
		}
	}

	private void addDigit(int digit) {
		if (enteredCount >= pinLength * 2) {
			return;
		}
		password[enteredCount++] = digit;
		updateIndicators();

		// The halves are compared when digit number 2 × pinLength is entered.
		if (enteredCount >= pinLength * 2) {
			confirmPin();
		}
	}

	private void removeDigit() {
		if (enteredCount <= 0) {// is already empty
			return;
		}

		password[--enteredCount] = -1;
		updateIndicators();
	}

	private void clearPassword() {
		Arrays.fill(password, -1);
		enteredCount = 0;
	}

	/**
	 * Tests if the 2 entered passwords match and if yes, notifies the listener
	 */
	private void confirmPin() {
		int[] pin = new int[pinLength];
		int[] confirmation = new int[pinLength];
		// Copying each half into its own array lets Arrays.equals compare them element by element.
		System.arraycopy(password, 0, pin, 0, pinLength);
		System.arraycopy(password, pinLength, confirmation, 0, pinLength);

		if (!Arrays.equals(pin, confirmation)) {// if password don't match
			Toast.makeText(getActivity(), R.string.dlg_pin_no_match, Toast.LENGTH_SHORT).show();
			pinIndicator.animateIn();
			confirmIndicator.animateIn();
			// On a mismatch both entries are discarded and the user starts again from the first
			// one.
			clearPassword();
			updateIndicators();
		} else {// if passw match, remember and go next
			PinManager store = getBuilderApplication().getPinManager().getPinManager();
			// Unlocked before the listener receives the new PIN.
			store.markActive();
			String newPin = StringFormatter.join("", IntArrays.toStringList(pin));
			// The listener always receives request code 1, not this fragment's request code.
			listener.onPinSet(1, newPin);
			
			// 999 is a PIN change: a confirmation toast is shown and the presenter is dismissed.
			// Otherwise the presenter goes back.
			if (getTargetRequestCode() == 999) {
				Toast.makeText(getActivity(), R.string.pin_changed, Toast.LENGTH_SHORT).show();
				getPresenter().goHomeInStory();
			} else {
				getPresenter().goBack();
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// dismiss
		presenter.goHomeInStory();
		return true;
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
		
		try {
			listener = (PinSetListener) getTargetFragment();
		} catch (ClassCastException ex) {
			// Rethrown with a message that names the required interface.
			throw new ClassCastException("Target fragment must implement OnPinSetListener interface");
		}
		
		pinLength = getResources().getInteger(R.integer.pin_length);
		
		if (savedInstanceState != null) {
			password = savedInstanceState.getIntArray("password");
		} else {
			password = new int[pinLength * 2];
			clearPassword();
		}


		if (password == null) {
			throw new RuntimeException("passwords not initialized");
		}
		
		// count the digits entered so far in both password fields
		for (int i = 0; i < pinLength * 2 && i < password.length; i++) {
			if (password[i] != -1) {
				enteredCount++;
			} else {
				break;
			}
		}
		
		title = readTitle();
		
		if (title == null) {
			title = getText(R.string.title_pin_set_new);
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		// The toolbar title follows the request code: 999 shows the change-PIN title.
		int resNumber = getTargetRequestCode() == 999? R.string.change_pin : R.string.set_pin;
		getSupportActionBar().setTitle(resNumber);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_pin_set, container, false);
		return layout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putIntArray("password", password);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View layout, Bundle savedInstanceState) {
		super.onViewCreated(layout, savedInstanceState);

		pinIndicator = (PinIndicator) layout.findViewById(R.id.pin_indicator);
		confirmIndicator = (PinIndicator) layout.findViewById(R.id.pin_indicator2);
		bindKeys(layout);
		updateIndicators();
	}

}
