/*
 * Common base for the app's screens. On create it builds a NavigationHelper presenter, takes its
 * event bus, and requires the host activity to implement BackHandlerInterface. Between onStart and
 * onStop it is registered with that host for back presses. Most helpers forward to the presenter
 * (titles, pushing fragments, preferences, API) or to the application object, and UI work is
 * posted through a main-looper Handler, optionally only while resumed. Once the view exists it
 * shows or hides the toolbar spacer and colours the toolbar by exact fragment class.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ixvifen.builder.comm.BuilderApi;
import com.ixvifen.builder.common.KeyboardHelper;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.log.debug.FeedStatusListener;
import com.ixvifen.builder.view.LoggerProvider;
import com.ixvifen.builder.view.NavigationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseFragment extends Fragment implements LoggerProvider
{
	/**
	 * Shared by every instance; getLogger returns it.
	 */
	protected static LogCategory log = LogCategory.gui;
	
	/**
	 * Bound to the main looper, so every posted runnable runs on the UI thread, even when it is
	 * posted from that thread.
	 */
	protected Handler handler = new Handler(Looper.getMainLooper());
	protected NavigationHelper presenter;
	public com.squareup.otto.Bus bus;
	protected BackHandlerInterface backHandler;
	
	/**
	 * Screens listed here get the header toolbar colour and all others get the white one. Matching
	 * is on the exact class, so a subclass of a listed class is not included.
	 */
	private static List<Class> headerClasses = new ArrayList<Class>(
			Arrays.asList(new Class[] {FeedListFragment.class, FeedManagerFragment.class, FeedFragment.class, 
					DirectMessageDetailFragment.class, AboutFragment.class, FeedbackFragment.class, PagesDetailFragment.class, 
					SettingsFragment.class}));
	
	
	private void updateToolbarColor() 
	{
		int colorId = R.color.white_header_background;

		// Example: a FeedListFragment finds its own class and picks header_background; a
		// DateRangeDialog finds no match and keeps the white default.
		for (Class c : headerClasses)
		{
			if (c.equals(getClass()))
			{
				colorId = R.color.header_background;
				break;
			}
		}
		int color = getResources().getColor(colorId);

		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

		// Hosts whose layout has no toolbar view are skipped.
		if(toolbar != null)
		{
			toolbar.setBackgroundColor(color);
			toolbar.setAlpha(1.0f);
		}
	}
	
	public void setTitleResource(int resId)
	{
		presenter.showMessage(resId);
	}
	
	public void showFragment(Fragment fragment)
	{
		presenter.pushFragment(fragment);
	}
	
	public void postRunnable(Runnable r) 
	{
		postRunnable(r, true);
	}

	public void postRunnable(Runnable r, boolean checkResumed) 
	{
		// With checkResumed true, the runnable is posted only if the fragment is resumed at call
		// time; otherwise it is dropped, not deferred. With false it is always posted.
		if(checkResumed && isResumed())
		{
			handler.post(r);
		}
		else if (checkResumed == false)
		{
			handler.post(r);
		}
	}
	
	public void setTitle(String title) 
	{
		presenter.showStatus(title);
	}

	/**
	 * Should be overridden by fragments that wants to handle back button
	 */
	public boolean onBackPressed()
	{
		return false;
	}
	
	public BuilderApplication getBuilderApplication() 
	{
		return (BuilderApplication) getActivity().getApplication();
	}

	public BuilderApplication getApp()
	{
		return getBuilderApplication();
	}

	public BuilderApplication getSession()
	{
		return getBuilderApplication();
	}

	public NavigationHelper getMainActivity()
	{
		return presenter;
	}

	public android.support.v7.app.ActionBar getTitleBar()
	{
		return getSupportActionBar();
	}

	/**
	 * Unlike Activity.runOnUiThread, this always queues the runnable, even on the main thread, and
	 * ignores the resumed state.
	 */
	public void runOnUiThread(Runnable r)
	{
		postRunnable(r, false);
	}

	public void runOnUi(Runnable r)
	{
		postRunnable(r, false);
	}

	public void runOnUi(Runnable r, boolean checkResumed)
	{
		postRunnable(r, checkResumed);
	}

	public void postToMainThread(Runnable r)
	{
		postRunnable(r, false);
	}
	
	public android.support.v7.app.ActionBar getSupportActionBar()
	{
		// The host must be an AppCompatActivity or this cast throws.
		android.support.v7.app.AppCompatActivity actionBarActivity = (android.support.v7.app.AppCompatActivity) getActivity();
		return actionBarActivity.getSupportActionBar();
	} 
	
	public NavigationHelper createPresenter()
	{
		return new NavigationHelper(this);
	}
	
	public NavigationHelper getPresenter()
	{
		return presenter;
	}
	
	public FeedStatusListener getDebugLogger()
	{
		BuilderApplication application = getBuilderApplication();
		return application.getDebugLogger();
	}
	
	public BuilderApi getCommService()
	{
		return presenter.getCommService();
	}

	public BuilderApi getApi()
	{
		return getCommService();
	}
	
	@Override
	public LogCategory getLogger()
	{
		return log;
	}
	
	public void reload() 
	{
		presenter.goHomeInStory();
	}
	
	public SharedPreferences getPreferences() 
	{
		return presenter.getPreferences();
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // The presenter must exist before the bus is read from it, and every presenter-backed
        // helper relies on this step having run.
        presenter = createPresenter();
        bus = presenter.getEventBus();
        
        // Checked here so that onStart and onStop can use backHandler without a null check.
        if (getActivity() instanceof BackHandlerInterface)
        {
            backHandler = (BackHandlerInterface) getActivity();
        }
        else
        {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

	@Override
	public void onDestroy() 
	{
		// Hides the keyboard before super.onDestroy, while getActivity still returns the host.
		KeyboardHelper.hideKeyboard(getActivity());
		super.onDestroy();
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		// Paired with the unregister in onStop, so only started fragments receive back presses.
		backHandler.registerBackHandler(this);
	}
	
	@Override
	public void onStop() 
	{
		backHandler.unregisterBackHandler(this);
		super.onStop();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);

		// Guarded because the spacer and toolbar lookups both need the host activity.
		if(getActivity() != null)
		{
			View toolbarDummySpace = getActivity().findViewById(R.id.dummy_toolbar_space);
			if(toolbarDummySpace != null)
			{
				// Only FeedListFragment hides the spacer under the toolbar.
				toolbarDummySpace.setVisibility(this instanceof FeedListFragment ? View.GONE : View.VISIBLE);
			}

			updateToolbarColor();
		}
	}

}
