/*
 * Lock screen that hosts PinDialogFragment and closes itself without animation once the PIN is
 * entered correctly. It closes at once when no password is set, and Back moves the whole task to
 * the background instead of leaving the lock.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

public class PinActivity extends BaseActivity implements PinCallback {

	public static int pinRequestCode = 2;

	@Override
	public void onPinCorrect() {
		BuilderApplication app = BuilderApplication.getInstance();
		
		// The pin manager is marked active before the activity finishes, and the transition
		// animation is turned off.
		app.getPinManager().getPinManager().markActive();
		finish();
	
		overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// With no password there is nothing to check, so the activity closes before any layout is
		// set.
		if (!getBuilderApplication().getPinManager().getPinManager().hasPassword()) {
			finish();
			overridePendingTransition(0, 0);
			return;
		}

		setContentView(R.layout.activity_toolbar);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores the existing one.
		if (savedInstanceState == null) {
			android.support.v4.app.Fragment pinFragment = android.support.v4.app.Fragment.instantiate(this, PinDialogFragment.class.getName());

			getSupportFragmentManager().beginTransaction()
					.disallowAddToBackStack()
					.add(R.id.content_frame, pinFragment)
					.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
