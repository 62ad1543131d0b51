/*
 * Runs the navigation drawer. It lists the session's navigation items, reports the chosen one to
 * the host activity through NavigationDrawerCallbacks (held from onAttach to onDetach), and shows
 * the current user's avatar and name. The host must call setUp with its DrawerLayout and Toolbar;
 * that creates drawerToggle, which onConfigurationChanged and onOptionsItemSelected use without a
 * null check. Until the user opens the drawer once, which is recorded under
 * "navigation_drawer_learned" in the default SharedPreferences, setUp opens it automatically.
 * updateDrawerLock switches between the drawer indicator and Up navigation based on the back
 * stack.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvifen.builder.common.ImageLoading;
import com.ixvifen.builder.common.KeyboardHelper;
import com.ixvifen.builder.model.NavigationItem;
import com.ixvifen.builder.model.User;
import com.ixvifen.builder.view.NavigationAdapter;
import com.ixvifen.builder.view.UserAdapter;

import java.util.List;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * A pointer to the current callbacks instance (the Activity).
	 */
	private NavigationDrawerCallbacks callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	android.support.v7.app.ActionBarDrawerToggle drawerToggle;

	private DrawerLayout drawerLayout;

	private UserAdapter userSpinnerAdapter;

	ListView navigationList;

	private View fragmentContainerView;

	private ImageView avatarView;

	private TextView userNameView;

	private NavigationAdapter accountAdapter;

	/**
	 * Saved under "selected_user_position" in onSaveInstanceState and read back in onCreate.
	 */
	int selectedPosition = 0;

	/**
	 * Set only when restoring from saved state, so a recreated fragment does not auto-open the
	 * drawer again.
	 */
	private boolean userLearnedDrawer;

	/**
	 * Persisted copy of whether the user has ever opened the drawer; loaded in onCreate and set in
	 * onDrawerOpened.
	 */
	boolean userLearnedDrawerFlag;

	private List<NavigationItem> navigationItems;

	private User currentUser;

	private void selectItem(int position) {

	}

	/**
	 * The list position is used directly as an index into navigationItems. This holds because
	 * onViewCreated fills the adapter from that same list in the same order.
	 */
	final void onNavigationItemClicked(int position) {
		// close the drawer and notify the host activity
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		navigationList.setItemChecked(position, true);
		if (callbacks != null) {
			NavigationItem navigationItem = navigationItems.get(position);
			callbacks.onNavigationItemSelected(navigationItem);
		}
	}

	/**
	 * With an empty back stack, the drawer indicator is shown and the drawer can be swiped. Once a
	 * fragment is stacked, the indicator is turned off, Up is shown and the drawer is locked
	 * closed. With no toggle and an empty stack, the home-as-up arrow is hidden.
	 */
	public void updateDrawerLock() {
		int backStackEntryCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
		if (backStackEntryCount < 1) {
			if (drawerToggle != null) {
				drawerToggle.setDrawerIndicatorEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			} else {
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
			if (drawerLayout != null) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			}
		} else {
			if (drawerToggle != null) {
				drawerToggle.setDrawerIndicatorEnabled(false);
			}
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			if (drawerLayout != null) {
				drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
		}
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
		fragmentContainerView = getActivity().findViewById(fragmentId);
		this.drawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the navigation drawer and the action bar app icon.
		drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
				getActivity(), /* host Activity */
				this.drawerLayout, /* DrawerLayout object */
				toolbar,
				R.string.navigation_drawer_open, /* "open drawer" description for accessibility */
				R.string.navigation_drawer_close /* "close drawer" description for accessibility */
		) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				KeyboardHelper.hideKeyboard(getActivity());
				// The drawer listener can fire after the fragment is detached; the keyboard is
				// hidden before this check, but preferences and the menu are touched only while
				// added.
				if (!isAdded()) {
					return;
				}

				if (!userLearnedDrawerFlag) {
					// The user manually opened the drawer; store this flag to prevent auto-showing
					// the navigation drawer automatically in the future.
					userLearnedDrawerFlag = true;
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean("navigation_drawer_learned", true).apply();
				}

				getActivity().invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				if (!isAdded()) {
					return;
				}

				getActivity().invalidateOptionsMenu();
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
		if (!userLearnedDrawerFlag && !userLearnedDrawer) {
			this.drawerLayout.openDrawer(fragmentContainerView);
		}

		// syncState is deferred with post so it runs after pending drawer layout work and matches
		// the indicator to the drawer's actual state.
		this.drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				drawerToggle.syncState();
			}
		});

		this.drawerLayout.setDrawerListener(drawerToggle);

		// When the drawer indicator is disabled, the toggle routes toolbar navigation clicks to
		// this listener, which turns the Up arrow into a back press.
		drawerToggle.setHomeAsUpIndicator(((android.support.v7.app.AppCompatActivity) getActivity()).getDrawerToggleDelegate().getThemeUpIndicator());
		drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

	}

	/**
	 * Does nothing until onViewCreated has found both views. A null imageUri is passed on as an
	 * empty string, and an empty name shows as blank text.
	 */
	public void updateUserInfo() {
		if (avatarView == null || userNameView == null) {
			return;
		}

		User user = getSession().getCurrentUser();

		String avatarUri = user.imageUri != null ? user.imageUri.toString() : "";
		ImageLoading.displayAvatar(avatarView, avatarUri);

		userNameView.setText(TextUtils.isEmpty(user.fullname) ? "" : user.fullname);
	}

	public void updateSelectedItem(android.support.v4.app.Fragment fragment) {
		if (navigationList == null || fragment == null) {
			return;
		}

		// Only FeedPagerFragment (row 0) and PublisherPostFragment (row 1) change the checked row; any
		// other fragment leaves it as it is.
		if (fragment instanceof FeedPagerFragment) {
			navigationList.setItemChecked(0, true);
		} else if (fragment instanceof PublisherPostFragment) {
			navigationList.setItemChecked(1, true);
		}
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * Returns true only when the drawer was open and a close was started, and false otherwise.
	 */
	public boolean closeDrawer() {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView)) {
			drawerLayout.closeDrawer(fragmentContainerView);
			return true;
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateUserInfo();
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast failure is rethrown with a message naming the interface the host activity
			// must implement.
			callbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_accounts:
				closeDrawer();
				AccountActivity.start(getActivity());
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		userLearnedDrawerFlag = sp.getBoolean("navigation_drawer_learned", false);

		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selected_user_position");
			userLearnedDrawer = true;
		}

		navigationItems = getSession().getNavigationItems();
		currentUser = getSession().getCurrentUser();

		// On a fresh start (no saved state) row 0 is checked; a restored start does not set the
		// checked row here.
		Runnable selectionAction = new Runnable() {

			@Override
			public void run() {
				selectItem(selectedPosition);
				if (savedInstanceState == null) {
					navigationList.setItemChecked(0, true);
				}
			}
		};
		runOnUiThread(selectionAction);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		return;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		view.findViewById(R.id.btn_accounts).setOnClickListener(this);

		return view;

	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// The user info is refreshed before super.onResume, so the avatar and name are current
		// whenever the fragment comes back.
		updateUserInfo();
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selected_user_position", selectedPosition);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		android.support.v4.app.FragmentActivity context = getActivity();

		avatarView = (ImageView) view.findViewById(R.id.ic_avatar);
		userNameView = (TextView) view.findViewById(R.id.txt_user);

		// Rows are added in navigationItems order, which keeps list positions aligned with that
		// list for onNavigationItemClicked.
		accountAdapter = new NavigationAdapter(context);
		accountAdapter.addAll(navigationItems);

		navigationList = (ListView) view.findViewById(R.id.list_navigation);
		navigationList.setAdapter(accountAdapter);
		// Single-choice mode lets setItemChecked keep exactly one row highlighted.
		navigationList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onNavigationItemClicked(position);
			}
		});

		userSpinnerAdapter = new UserAdapter(context);
		userSpinnerAdapter.add(currentUser);
	}

}
