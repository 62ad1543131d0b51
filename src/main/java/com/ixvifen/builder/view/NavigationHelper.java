/*
 * Bundles screen services for a BaseActivity or BaseFragment. It shows alert dialogs and debug
 * toasts posted to the UI thread, and moves between fragments in the R.id.page container through
 * the activity's support FragmentManager. It also switches Sections and gives access to the
 * application, its event bus, the comm service and the activity's private preferences. Stories
 * live on the fragment back stack: pushFragment adds an entry, popStory removes one, and
 * switchStory, goHomeInStory or popAllFragments clear it.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvifen.builder.Action;
import com.ixvifen.builder.BaseActivity;
import com.ixvifen.builder.BaseFragment;
import com.ixvifen.builder.BuilderApplication;
import com.ixvifen.builder.R;
import com.ixvifen.builder.ScreenContext;
import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.StringFormatter;

import java.util.ArrayList;

/**
 * This class is here to add more generic behaviour to fragments:
 * - story navigation using named stories
 * - showing dialogs and messages in the activity
 * - easy access to BuilderApplication
 * - easy access to the communication service
 * - easy access to preferences and the event bus
 */
public class NavigationHelper {

	/**
	 * Supplies only the logger, and is either the activity itself or the fragment that created
	 * this helper.
	 */
	private LoggerProvider host;
	BaseActivity activity;
	private com.squareup.otto.Bus eventBus;

	/**
	 * The activity's own private preferences, fixed when the helper is built.
	 */
	SharedPreferences prefs;

	public NavigationHelper(BaseActivity activity) {
		this.activity = activity;
		this.host = activity;
		// getApplication goes through the activity, so the activity field must be set before this
		// line.
		this.eventBus = getApplication().getEventBus();
		this.prefs = activity.getPreferences(Context.MODE_PRIVATE);
	}

	public NavigationHelper(BaseFragment sourceFragment) {
		// The fragment must already be attached to a BaseActivity, because the activity is used at
		// once to reach the application and the preferences.
		this.activity = (BaseActivity) sourceFragment.getActivity();
		this.host = sourceFragment;
		this.eventBus = getApplication().getEventBus();
		this.prefs = activity.getPreferences(Context.MODE_PRIVATE);
	}

	public LogCategory getLog() {
		return host.getLogger();
	}

	public void showMessage(int messageResourceId) {
		activity.getSupportActionBar().setTitle(messageResourceId);
	}

	public void showDialog(int titleId, int messageId) {
		showOkDialog(titleId, activity.getString(messageId), null);
	}

	public void showRetryDialog(int titleId, int messageId, ActionListener listener) {
		// Retry dialogs cannot be dismissed with back or an outside tap, so the user has to press
		// the retry button, which runs the listener.
		showDialogWithButton(titleId, activity.getString(messageId), R.string.btn_retry, false, listener);
	}

	public void showOkDialog(int titleId, int messageId, boolean cancelable, final ActionListener listener) {
		showDialogWithButton(titleId, activity.getString(messageId), R.string.btn_ok, cancelable, listener);
	}

	public void showDialog(int titleId, String message) {
		showOkDialog(titleId, message, null);
	}

	/**
	 * Builds a dialog with a single neutral button. Pressing it dismisses the dialog and then runs
	 * the listener, if there is one.
	 */
	public void showDialogWithButton(int titleId, String message, int buttonTitleId, boolean isCancelable,
			final ActionListener listener) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle(titleId);
		dialog.setMessage(message);
		dialog.setCancelable(isCancelable);
		dialog.setNeutralButton(buttonTitleId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.perform();
				}
			}
		});
        final AlertDialog.Builder dialoglocal = dialog;
		// Showing is posted to the UI thread, so this method can be called from other threads. The
		// dialog is skipped when the activity is already finishing.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (activity != null && activity.isFinishing() == false)
					dialoglocal.show();
			}
		});

	}

	public void showOkDialog(int titleId, String message, final ActionListener listener) {
		showDialogWithButton(titleId, message, R.string.btn_ok, true, listener);
	}

	public void pushFragment(Fragment fragment) {
		pushFragment(fragment, R.anim.enter_from_right, 0, R.anim.enter_from_left, 0);
	}

	/**
	 * The fragment's simple class name serves as both its tag and its back-stack entry name, so
	 * popStory reverses exactly this replace.
	 */
	public void pushFragment(Fragment fragment, int enterAnimResId, int exitAnimResId, int popEnterAnimResId, int popExitAnimResId) {
		host.getLogger().verbose("Push to current story %s", fragment.getClass().toString());

		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.setCustomAnimations(enterAnimResId, exitAnimResId,
				popEnterAnimResId, popExitAnimResId)
				.replace(R.id.page, fragment, fragment.getClass().getSimpleName())
				.addToBackStack(fragment.getClass().getSimpleName());

		transaction.commit();
	}

	/**
	 * Collects this helper, the activity and the application into a new ScreenContext and hands it
	 * to the action synchronously.
	 */
	public void withContext(Action action) {
		ScreenContext context = new ScreenContext();
		context.contextView = this;
		context.activity = activity;
		context.application = getApplication();

		action.execute(context);
	}

	public void switchStory(Section startingSection) {
		BuilderApplication app = getApplication();
		app.getCurrentSection();

		FragmentManager manager = activity.getSupportFragmentManager();
		showToast(StringFormatter.format("Switching story to %s", startingSection.getName()));

		//create new fragment
		Fragment fragment = startingSection.createFragment();

		// Clear backstack (1 pops inclusively)
		manager.popBackStack(null, 1);

		//add new fragment to the stack
		FragmentTransaction transaction = manager.beginTransaction();
		// This replace is not added to the back stack, so popping cannot return to the previous
		// section's fragment.
		transaction.replace(R.id.page, fragment, fragment.getClass().getSimpleName()).commit();

		// The application records the new section only after the transaction is committed.
		app.setCurrentSection(startingSection);
	}

	/**
	 * Show a debug toast with the message at the bottom of the activity
	 *
	 * @param message text of the toast
	 */

	public void showToast(String message) {
		showToast(message, true);
	}

	public void showToast(String message, final boolean logEnabled) {
		// Everything below runs only when isDebugMode returns true; the logEnabled flag controls
		// only whether the message is also logged.
		if (isDebugMode()) {

			if(logEnabled){
				getLog().debug("%s", message);
			}
			View layout = activity.getLayoutInflater().inflate(R.layout.debug_toast, null);
			TextView messageText = (TextView) layout.findViewById(R.id.text);
			messageText.setText(message);

			final Toast toast = new Toast(activity);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
            final Toast toastlocal = toast;
			// Like the dialogs, the toast is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					toastlocal.show();
				}
			});
		}
	}

	/**
	 * Show a status in the bottom of the activity function can be called from
	 * thread
	 *
	 * @param message status text
	 */

	public void showStatus(String message) {
		activity.getSupportActionBar().setTitle(message);
	} // showStatus

	public boolean isDebugMode() {
		return false;
	}

	public BuilderApplication getApplication() {
		return (BuilderApplication) activity.getApplicationContext();
	}

	public BuilderApi getCommService() {
		return getApplication().getCommService();
	}

	public void resetStory() {
		getApplication().setCurrentSection((Section) null);
	}

	public void goHomeInStory() {
		host.getLogger().verbose("Go home in story");
		// Pops the whole back stack synchronously, unlike popAllFragments, which only schedules
		// the same pops.
		activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
	}

	public void popStory() {
		host.getLogger().verbose("Pop from current story");
		// Pops only the top entry, asynchronously.
		activity.getSupportFragmentManager().popBackStack();
	}

	public void goBack() {
		popStory();
	}

	public void showFragment(Fragment fragment) {
		pushFragment(fragment);
	}

	public void openPhotosDetail(ArrayList<String> imageUrls, int position) {
		Navigation.openImageBrowser(activity, imageUrls, position);
	}

	public void popAllFragments() {
		activity.getSupportFragmentManager().popBackStack(null, 1);
	}

	public void toggleStory() {
		// On FEEDS, pressing toggle pops one fragment; from any other section it switches to
		// FEEDS.
		if (getApplication().getCurrentSection().equals(Section.FEEDS)) {
			popStory();
		} else {
			switchStory(Section.FEEDS);
		}
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public SharedPreferences getPreferences() {
		return prefs;
	}

	public com.squareup.otto.Bus getEventBus() {
		return eventBus;
	}

	public BaseActivity getActivity() {
		return activity;
	}

}
