/*
 * Main screen of the app. onCreate restores app-wide state from the saved bundle, then either
 * switches to an account passed in the intent or asks the pin manager to refresh bulk data.
 * handleBulkLoadFinished takes the load outcome and, only while the activity is started, shows an
 * error or runs setUpApp. setUpApp builds the navigation drawer and toolbar once, guarded by
 * wasAppSetUp, and hides the splash screen. onStart and onStop register and unregister the event
 * subscriber and flip the static isStarted flag. Toolbar clicks fan out to callbacks kept in a
 * list that is synchronized on itself.
 */
package com.ixvifen.builder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.facebook.login.LoginManager;
import com.ixvifen.builder.comm.PageHandler;
import com.ixvifen.builder.comm.RequestId;
import com.ixvifen.builder.comm.msg.Request;
import com.ixvifen.builder.comm.msg.Response;
import com.ixvifen.builder.comm.msg.SwitchAccountRequest;
import com.ixvifen.builder.comm.msg.SwitchAccountResponse;
import com.ixvifen.builder.common.ConnectivityUtils;
import com.ixvifen.builder.common.GsonProvider;
import com.ixvifen.builder.common.Navigation;
import com.ixvifen.builder.common.RequestSender;
import com.ixvifen.builder.feed.ActivityRegistry;
import com.ixvifen.builder.feed.FeedHolder;
import com.ixvifen.builder.feed.Section;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.NavigationItem;
import com.ixvifen.builder.model.Profile;
import com.ixvifen.builder.model.User;
import com.ixvifen.builder.model.bulk.BulkData;
import com.ixvifen.builder.view.ActionListener;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationDrawerCallbacks, SelectionSource {

	/**
	 * Non-null only while the refresh dialog is showing; showRefreshProgress creates it, and
	 * refreshFeeds dismisses it and sets it back to null.
	 */
	ProgressDialog progressDialog;

	/**
	 * Static, so every instance of this activity shares it; it is true between onStart and onStop
	 * and gates the work that follows a bulk load.
	 */
	private static boolean isStarted = false;

    /**
     * Set when the main menu is inflated; setFilterTitle does nothing while it is still null.
     */
    private Menu menu;

	NavigationDrawerFragment navigationDrawerFragment;

	/**
	 * Holds the bundle given to onCreate until setUpApp clears it.
	 */
	Bundle savedState;

    /**
     * Stops setUpApp from building the drawer twice; it can be restored from "was_app_setup", and
     * the error dialog reads it to decide whether to close the app.
     */
    boolean wasAppSetUp = false;

	MainEventSubscriber eventHandler = new MainEventSubscriber(this);

    /**
     * Every access synchronizes on this list: addListener, removeListener and notifyListeners.
     */
    private List<Callback> toolbarListeners = new ArrayList<Callback>();

	/**
	 * A result that arrives while the activity is stopped is ignored here, both on failure and on
	 * success.
	 */
	final void handleBulkLoadFinished(boolean success) {
		LogCategory.communication.verbose("MainActivity", "Handling bulk load finished.");
		if (!success) {
			if (isStarted) {
				showCommError();
			}
		} else {
            if (isStarted) {
                setUpApp();
            }
		}
	}

	final void refreshFeeds(final boolean success) {
		// The dialog is touched only inside the posted runnable, so this runs on the main thread
		// whatever thread calls it.
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
				if (! success) {
					// The retry action asks FeedHolder to reload the feeds; a new failure comes
					// back through this method again.
					uiHelper.showRetryDialog(R.string.err_dialog, R.string.err_refresh_feeds_failed, new ActionListener() {
						@Override
						public void perform() {
							FeedHolder.getInstance().reloadFeeds();
						}
					});
				}
			}
		});
	}

	private void setUpApp() {
        // wasAppSetUp is set only at the end of the runnable, after the drawer, toolbar and feeds
        // are ready.
        if (! wasAppSetUp) {
		    runOnUiThread(new Runnable() {
                @Override
			    public void run() {
				    // Fills in a missing name or image from bulk data before the drawer shows user
				    // info.
				    loadCurrentUser();

				    logger.verbose("MainActivity", "setUpApp");

				    navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
				    // A null result means no drawer fragment was restored, so one is added;
				    // executePendingTransactions applies the commit at once so that the next
				    // findFragmentById can return it.
				    if (navigationDrawerFragment == null) {
					    getSupportFragmentManager().beginTransaction()
							    .add(
									    R.id.navigation_drawer,
									    android.support.v4.app.Fragment.instantiate(MainActivity.this, NavigationDrawerFragment.class
											    .getName(), null), null).disallowAddToBackStack().commit();
					    getSupportFragmentManager().executePendingTransactions();
					    navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(
							    R.id.navigation_drawer);

					    // Only a newly created drawer switches to the feeds section; a restored
					    // drawer keeps its section.
					    uiHelper.switchStory(Section.FEEDS);
				    }

				    // onCreate already wires the toolbar when the drawer fragment was restored.
				    // This branch only runs when getSupportActionBar() still returns null.
				    if (getSupportActionBar() == null) {
					    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
					    toolbar.setOnClickListener(new View.OnClickListener() {
						    @Override
						    public void onClick(View v) {
							    notifyListeners();
						    }
					    });
					    MainActivity.this.setSupportActionBar(toolbar);
				    }

				    // The drawer is set up with its container id, the drawer layout and the
				    // toolbar that is now the support action bar.
				    navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout),
						    (Toolbar) findViewById(R.id.toolbar));

				    // The drawer lock is checked again on every back-stack change, and once right
				    // away for the current stack.
				    getSupportFragmentManager().addOnBackStackChangedListener(new android.support.v4.app.FragmentManager.OnBackStackChangedListener() {
					    @Override
					    public void onBackStackChanged() {
						    navigationDrawerFragment.updateDrawerLock();
					    }
				    });
				    navigationDrawerFragment.updateDrawerLock();

				    // Hiding the splash screen ends the loading state shown while data was being
				    // fetched or the account switched.
				    findViewById(R.id.splash_screen).setVisibility(View.GONE);
				    savedState = null;

				    FeedHolder.getInstance().addDefaultFeeds(MainActivity.this);

				    if (navigationDrawerFragment != null) {
					    navigationDrawerFragment.updateUserInfo();
				    }

                    wasAppSetUp = true;
			    }
		    });
        }
	}

	/**
	 * The splash stays visible while the request is pending. Errors and timeouts show a message
	 * and keep the app on the account whose data it holds.
	 */
	private void switchAccount() {
		findViewById(R.id.splash_screen).setVisibility(View.VISIBLE);

		RequestSender sender = new RequestSender(uiHelper);

		// The request carries the account id that onCreate stored from the intent extra.
		SwitchAccountRequest request = new SwitchAccountRequest(getBuilderApplication().getAccountId());
		// Handler on the main looper, so the UI work in the callbacks below runs on the main
		// thread whatever thread delivers them.
		final Handler handler = new Handler(Looper.getMainLooper());
		sender.submit(getCommService().getSwitchAccountChannel(),
				request,
				new PageHandler() {

					public void handleError(RequestId id, SwitchAccountRequest data) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The app stays on the account whose data it holds.
								getUiHelper().showDialog(R.string.err_dialog_title, R.string.err_unable_to_switch_user);
								// Puts back the account id the bulk loader last used, then runs
								// setUpApp with the data already held.
								getBuilderApplication().setAccountId(getBuilderApplication().getBulkLoader().getLastAccountId());
								setUpApp();
							}
						});
					}

					public void handleResponse(RequestId id, SwitchAccountRequest data,
							final SwitchAccountResponse response) {
						// A response flagged as an error takes the same path as a failed request.
						if (response.isError()) {
							handleError(id, data);
							return;
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The new account, instance and user ids all come from the
								// response data.
								getBuilderApplication().setAccount(response.data.accountId, response.data.instance_id, response.data.userId, getUiHelper());
							}
						});
					}

					// A timeout is handled the same way as an error.
					public void handleTimeout(RequestId id, SwitchAccountRequest data) {
						handleError(id, data);
					}

					// The generic PageHandler callbacks cast their arguments and delegate to the
					// typed methods above, so the casts require this channel to carry only
					// switch-account messages.
					@Override
					public void onError(RequestId id, Request data) {
						handleError(id, (SwitchAccountRequest) data);
					}

					@Override
					public void onResponse(RequestId id, Request data, Response response) {
						handleResponse(id, (SwitchAccountRequest) data, (SwitchAccountResponse) response);
					}

					@Override
					public void onTimeout(RequestId id, Request data) {
						handleTimeout(id, (SwitchAccountRequest) data);
					}
				});
	}

	final void showCommError() {
		if (ConnectivityUtils.isConnected(this)) {

		}

		getUiHelper().showOkDialog(R.string.err_dialog_title, R.string.err_comm_error, false, new ActionListener() {
			@Override
			public void perform() {
				// Pressing OK before setup has ever completed finishes the activity and exits the
				// process; after setup the dialog just closes.
				if (! wasAppSetUp) {
					finish();
					System.exit(0);
				}
			}
		});
	}

	private void showFilterDialog() {
		showFragmentManager(FeedFilterFragment.newInstance());
	}

	/**
	 * Runs each callback's onDone while holding the list lock, so add and remove calls from other
	 * threads wait until the loop ends.
	 */
	final void notifyListeners() {
		synchronized (toolbarListeners) {
            for (Callback listener : toolbarListeners) {
				listener.onDone();
			}
        }
	}

	final void showRefreshProgress() {
		postToMainThread(new Runnable() {
			@Override
			public void run() {
				// Checking for an existing dialog keeps repeated calls to a single dialog; the
				// dialog is indeterminate and cannot be cancelled.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(MainActivity.this, BuilderApplication.getInstance()
							.getApplicationContext().getResources().getString(R.string.refreshing_feeds), null,
							true, false);
				}
			}
		});
	}

	final void loadCurrentUser() {
		User user = getBuilderApplication().getCurrentUser();
        // Acts only when the name is null or empty, or the image is missing. It then looks up the
        // same userId in bulk data. A malformed image URL leaves image null, and a user missing
        // from bulk data leaves the current user unchanged.
        if (user.fullname == null || user.fullname.isEmpty() || user.imageUri == null) {
	        BulkData data = getBuilderApplication().getBulkStore().getData();
	        com.ixvifen.builder.model.bulk.User bulkUser = data.getUser(user.userId);
	        if (bulkUser != null) {
                URL image = null;
                try {
	                image = new URL(bulkUser.image);
                } catch (MalformedURLException e) {
			        // ignore
		        }
		        getBuilderApplication().setUser(User.create(bulkUser.getFullName(), bulkUser.userId, image));
	        }
        }
	}

	private void navigateToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("request_logout", true);
        // NEW_TASK together with CLEAR_TASK removes every activity of this task, so Back from the
        // login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	@Override
	public void addListener(Callback listener) {
		synchronized (toolbarListeners) {
			toolbarListeners.add(listener);
        }
	}

	@Override
	public void onNavigationItemSelected(NavigationItem navigationItem) {
		String textLabel = getString(navigationItem.getText());
		logger.verbose("Navigation item selected  %s", textLabel);
		// Story items attach their section's store; a section named "Publisher", in any letter
		// case, also opens publisher navigation first. Action items run through
		// uiHelper.withContext, and any other item is only logged.
		if (navigationItem.isStory()) {
			Section story = navigationItem.getStory();
			if (story.getName() != null && story.getName().equalsIgnoreCase("Publisher")) {
				PublisherNavigation.open(uiHelper);
			}
			attachStore(story);
		} else if (navigationItem.isAction()) {
			Action action = navigationItem.getAction();
			logger.debug("Executing action %s", action.getName());
			uiHelper.withContext(action);
		} else {
			String text = getString(navigationItem.getText());
			logger.error("Don't know what to do with navigation item %s", text);
		}
	}

	@Override
	public void setTitle(String title) {
		// Does not set a title: it opens the page selected for that title through Navigation.
		Navigation.openSelectedPage(this, uiHelper, title);
	}

	/**
	 * Only moves the drawer's selection to match the fragment, and does nothing before the drawer
	 * exists.
	 */
	public void showFragment(android.support.v4.app.Fragment fragment) {
		if (navigationDrawerFragment != null) {
			navigationDrawerFragment.updateSelectedItem(fragment);
		}
	}

	@Override
	public void removeListener(Callback listener) {
		synchronized (toolbarListeners) {
			toolbarListeners.remove(listener);
        }
	}

	public void setFilterTitle(String title) {
        if (menu != null) {
            MenuItem filterMenuItem;
            filterMenuItem = menu.findItem(R.id.action_filter);
            if (filterMenuItem != null) {
                filterMenuItem.setTitle(title);
            }
        }
	}

	public void setupActionBar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(0);
		actionBar.setDisplayShowTitleEnabled(true);
	}

	public void logOut() {
		// Order: log out of the login SDK, clear the user and its session, wipe all preferences
		// synchronously with commit, then finish and open login in a cleared task.
		LoginManager.getInstance().logOut();
		getBuilderApplication().clearUser();
		getBuilderApplication().getFacebookSession().clearSession();
		preferences.edit().clear().commit();
		finish();
		navigateToLogin();
	}

	public void sendFeedbackEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@vendor.example", null));
		// Without an e-mail app the feedback page opens instead.
		if (intent.resolveActivity(getPackageManager()) == null) {
			showFragmentManager(FeedbackFragment.newInstance());
			return;
		}

		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject_text));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.feedback_body_text));
		startActivity(Intent.createChooser(intent, getString(R.string.send_email_using)));
	}

	@Override
	public void onBackPressed() {
		// Back first closes the drawer when closeDrawer reports that it did; otherwise normal back
		// handling runs, and if that finishes the activity the current story is reset.
		if (navigationDrawerFragment == null || ! navigationDrawerFragment.closeDrawer()) {
			super.onBackPressed();
			if (isFinishing()) {
				uiHelper.resetStory();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String switchAccountId = null;

		// The intent's account id counts only on a fresh start, so recreating the activity does
		// not switch accounts again.
		if (getIntent().hasExtra("account_id") && savedInstanceState == null) {
			switchAccountId = getIntent().getStringExtra("account_id");
		}

		savedState = savedInstanceState;
		// Each key is optional, and a missing key leaves the application state as it was. This
		// runs before super.onCreate, which restores fragments, so those fragments see the
		// restored section, user, profile and account.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("current_story")) {
				int sectionIndex = savedInstanceState.getInt("current_story");
				getBuilderApplication().setCurrentSection(Section.fromIndex(sectionIndex));
			}
			if (savedInstanceState.containsKey("current_user")) {
				// The TypeToken supplies the target type for reading the JSON that
				// onSaveInstanceState wrote with the same Gson instance.
				Type type = new com.google.gson.reflect.TypeToken<User>() {}.getType();
				String user = savedInstanceState.getString("current_user");
				getBuilderApplication().setUser((User) GsonProvider.getGson().fromJson(user, type));
			}
			if (savedInstanceState.containsKey("current_profile")) {
				Type type = new com.google.gson.reflect.TypeToken<Profile>() {}.getType();
				String profile = savedInstanceState.getString("current_profile");
				getBuilderApplication().setProfile((Profile) GsonProvider.getGson().fromJson(profile, type));
			}
			if (savedInstanceState.containsKey("current_account_id")) {
				String accountId = savedInstanceState.getString("current_account_id");
				getBuilderApplication().setAccountId(accountId);
			}
			if (savedInstanceState.containsKey("current_fb_token")) {
				String fbToken = savedInstanceState.getString("current_fb_token");
				getBuilderApplication().getFacebookSession().setToken(fbToken);
			}
			if (savedInstanceState.containsKey("was_app_setup")) {
                wasAppSetUp = savedInstanceState.getBoolean("was_app_setup");
            }
		}
		if (savedInstanceState != null) {
			// Only a recreated activity registers itself with ActivityRegistry.
			ActivityRegistry.getInstance().register(this);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The drawer fragment exists here only when it was restored, so the toolbar is wired now;
		// otherwise setUpApp wires it later.
		if (navigationDrawerFragment != null) {

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					notifyListeners();
				}
			});
			MainActivity.this.setSupportActionBar(toolbar);

		}

		// true when the pin manager does not report its state as fresh.
		boolean setUp = !getBuilderApplication().getPinManager().isFresh();

		if (eventHandler == null) {
			eventHandler = new MainEventSubscriber(MainActivity.this);
		}

		// With an account id from the intent the story is reset and the account switched, so no
		// bulk refresh starts here; otherwise bulk data is refreshed on a fresh start, and after
		// recreation only when setUp is true.
		if (switchAccountId != null) {
			getBuilderApplication().setAccountId(switchAccountId);
			uiHelper.resetStory();
			switchAccount();
		} else {
			if (savedInstanceState == null) {
				if (setUp) {
					getBuilderApplication().getPinManager().refreshBulkData(uiHelper);
				} else {
					getBuilderApplication().getPinManager().refreshBulkData(uiHelper);
				}
			} else {
				if (setUp) {
					getBuilderApplication().getPinManager().refreshBulkData(uiHelper);
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (!navigationDrawerFragment.isDrawerOpen()) {
			getMenuInflater().inflate(R.menu.main, menu);
            this.menu = menu;
			setupActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_filter) {
			showFilterDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The checks run in order: a required pin lock opens PinActivity with no transition
		// animation; a failed bulk load shows the error; otherwise setUpApp runs when the pin
		// manager reports fresh. super.onResume runs in every branch.
		if (getBuilderApplication().getPinManager().shouldLockPin()) {
			Intent intent = new Intent(this, PinActivity.class);
			startActivityForResult(intent, 0);
			overridePendingTransition(0, 0);
            super.onResume();
		} else if (getBuilderApplication().getPinManager().isBulkFailed()) {
			showCommError();
            super.onResume();
		} else {
            if (getBuilderApplication().getPinManager().isFresh()) {
                setUpApp();
            }
            super.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the keys that onCreate reads back, except "was_app_setup"; the user and profile
		// are stored as JSON.
		int sectionIndex = Section.toIndex(getBuilderApplication().getCurrentSection());
		outState.putInt("current_story", sectionIndex);
		String user = GsonProvider.getGson().toJson(getBuilderApplication().getCurrentUser());
		outState.putString("current_user", user);
		String profile = GsonProvider.getGson().toJson(getBuilderApplication().getProfile());
		outState.putString("current_profile", profile);
		String accountId = getBuilderApplication().getAccountId();
		outState.putString("current_account_id", accountId);
		String fbToken = getBuilderApplication().getFacebookSession().getToken();
		outState.putString("current_fb_token", fbToken);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
        LogCategory.actions.verbose("MainActivity", "registering eventHandler");
		// The subscriber is registered before super.onStart, and isStarted is set only after it.
		getBuilderApplication().getEventBus().register(eventHandler);

		super.onStart();
		isStarted = true;
	}

	@Override
	protected void onStop() {
        // Any exception from unregistering is ignored, so isStarted is still cleared and
        // super.onStop still runs.
        try {
            LogCategory.actions.verbose("MainActivity", "unregistering eventHandler");
            getBuilderApplication().getEventBus().unregister(eventHandler);
        } catch (Exception e) { }
		isStarted = false;
		super.onStop();
	}
}
