/*
 * Lets the user edit publisher targeting: an age range, a gender, and lists of countries, cities
 * and languages, plus two switches for feed targeting and gating. The values live in
 * SharedPreferences: onCreateView binds the rows, onViewCreated loads the stored values into them,
 * and onPause writes them back. Row taps open the age, gender or search dialogs, which report back
 * through onValuesChanged, onChoiceConfirmed and onTargetsFound. The done action builds a
 * PublisherTargeting from the current state and hands it, with the request code, to the target
 * fragment, which must implement PublisherTargetCallbacks. The city row is shown only while
 * exactly one location is selected.
 */
package com.ixvifen.builder;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixvifen.builder.comm.msg.TargetSearchResponse;
import com.ixvifen.builder.comm.msg.TargetSearchResponse.DataEntity;
import com.ixvifen.builder.common.KeyboardHelper;
import com.ixvifen.builder.common.StringFormatter;
import com.ixvifen.builder.log.LogCategory;
import com.ixvifen.builder.model.PublisherTargeting;
import com.ixvifen.builder.model.TargetItemCheck;
import com.ixvifen.builder.view.CheckListener;
import com.ixvifen.builder.view.CountListener;
import com.ixvifen.builder.view.NavigationHelper;
import com.ixvifen.builder.view.NumberPickerChangeListener;
import com.ixvifen.builder.view.TargetListAdapter;
import com.ixvifen.builder.view.TargetView;

import java.util.ArrayList;
import java.util.List;

public class PublisherTargetingFragment extends BaseFragment implements View.OnClickListener, TargetSearchListener,
		DialogClickListener, NumberPickerChangeListener {

	/**
	 * Taken from getTargetRequestCode in onCreate and passed back unchanged with the result.
	 */
	private int targetRequestCode;
	private PublisherTargetCallbacks callbacks;

	private TextView ageRangeText;
	private TextView genderText;

	/**
	 * These defaults, 18 to 65 and gender 0, are the same values loadPreferences falls back to and
	 * resetPreferences writes.
	 */
	private int minAge = 18;
	private int maxAge = 65;
	/**
	 * Index into R.array.target_gender; genderName reads the array with it directly, so it must
	 * stay within the array's bounds.
	 */
	private int gender = 0;
	/**
	 * Set by the checkboxes in the other list. They decide which sections buildTargeting fills and
	 * which rows updateVisibility shows.
	 */
	boolean targetingEnabled = true;
	boolean gatingEnabled = true;

	private View ageRangeContainer;
	private View genderContainer;
	View cityContainer;
	private View locationContainer;
	private View languageContainer;

	TargetView locationView;
	TargetView cityView;
	TargetView languageView;
	private TargetView otherView;

	/**
	 * Sets label (left) and value (right) in one row View.
	 * @param row parent View.
	 * @param title the label (string resources).
	 * @param text the value (string).
	 * @return the value (right) TextView for later use.
	 */
	private TextView setRowText(View row, int title, String text) {
		TextView label = (TextView) row.findViewById(R.id.text);
		TextView value = (TextView) row.findViewById(R.id.text_right);

		label.setText(title);
		value.setText(text);

		return value;
	}

	/**
	 * Returns null when both switches are off. Targeting alone fills feed_targeting with a single
	 * age entry, one gender item and the lists. Gating alone fills only targeting with countries,
	 * locales and cities. With both on, one object carries both sections. For example, gender 2
	 * becomes an item with id "2".
	 */
	private PublisherTargeting buildTargeting() {
		PublisherTargeting result = null;
		PublisherTargeting.FeedTargeting feedTargeting = new PublisherTargeting.FeedTargeting();
		PublisherTargeting.FeedTargeting targeting = new PublisherTargeting.FeedTargeting();
		PublisherTargeting.Age age;
		PublisherTargeting.Item item;
		List<PublisherTargeting.Item> genders;
		final boolean target = targetingEnabled;
		final boolean gate = gatingEnabled;

		age = buildAgeRange();

		genders = new ArrayList<PublisherTargeting.Item>();
		item = new PublisherTargeting.Item();
		item.id = String.valueOf(gender);
		genders.add(item);

		List<TargetSearchResponse.DataEntity> countries = locationView.getAdapter().getItems();
		List<TargetSearchResponse.DataEntity> cities = cityView.getAdapter().getItems();
		List<TargetSearchResponse.DataEntity> locales = languageView.getAdapter().getItems();

		if (target) {
			result = new PublisherTargeting();
			result.feed_targeting = feedTargeting;

			feedTargeting.age = new ArrayList<PublisherTargeting.Age>();
			feedTargeting.age.add(age);

			feedTargeting.genders = genders;
			feedTargeting.countries = toItems(countries);
			feedTargeting.cities = toItems(cities);
			feedTargeting.locales = toItems(locales);
		}

		if (gate) {
			if (result == null) {
				result = new PublisherTargeting();
			}
			result.targeting = targeting;

			targeting.countries = toItems(countries);
			targeting.locales = toItems(locales);
			targeting.cities = toItems(cities);
		}

		return result;
	}

	/**
	 * Used for all three lists, whatever the parameter is called. An empty input gives null rather
	 * than an empty list, so an unused field is left unset.
	 */
	private List<PublisherTargeting.Item> toItems(List<DataEntity> cities) {

		List<PublisherTargeting.Item> list = new ArrayList<PublisherTargeting.Item>();

		for (DataEntity dataEntity : cities) {
			PublisherTargeting.Item item = new PublisherTargeting.Item();
			item.id = dataEntity.getId();
			item.name = dataEntity.getName();

			list.add(item);
		}

		return list.size() > 0 ? list : null;
	}

	/**
	 * Setting this fragment as the target, with request code 0, is what routes the search results
	 * back to onTargetsFound.
	 */
	private void showSearchDialog(int searchType, ArrayList<DataEntity> items, ArrayList<String> selectedIds) {
		TargetSearchFragment dialog = TargetSearchFragment.newInstance(searchType, items, selectedIds);
		dialog.setTargetFragment(this, 0);
		showFragment(dialog);
	}

	/**
	 * The containers are looked up first because the count listener and updateVisibility use them.
	 * The init steps then attach the adapters that loadPreferences later fills.
	 */
	private void bindViews(View parent) {
		cityContainer = parent.findViewById(R.id.target_city);
		locationContainer = parent.findViewById(R.id.target_location);
		languageContainer = parent.findViewById(R.id.target_language);

		bindAgeAndGender(parent);

		bindLocationRow(parent);

		bindCityRow(parent);

		bindLanguageRow(parent);

		bindOtherRow(parent);

		initLocationView(parent);

		initLanguageView(parent);

		initCityView(parent);

		initOtherView(parent);
	}

	/**
	 * Each add row shows its hint and sends clicks to onClick, which tells the rows apart by view
	 * id.
	 */
	private void setupRow(View parent, int rowId, int hintId) {
		View row = parent.findViewById(rowId);
		TextView text = (TextView) row.findViewById(R.id.text);
		text.setHint(getString(hintId));
		row.setOnClickListener(this);
	}

	/**
	 * Resets the stored targeting preferences to their defaults.
	 * @param navigationHelper provides the preferences.
	 */
	public static void resetPreferences(NavigationHelper navigationHelper) {
		SharedPreferences.Editor editor = navigationHelper.getPreferences().edit();

		editor.putInt("max_age", 65);
		editor.putInt("min_age", 18);
		editor.putInt("gender", 0);
		editor.putString("locations", null);
		editor.putString("city", null);
		editor.putString("language", null);
		editor.putBoolean("targeting", true);
		editor.putBoolean("gatting", true);

		// commit writes synchronously, so the values are stored before this returns.
		editor.commit();
	}

	private PublisherTargeting.Age buildAgeRange() {
		PublisherTargeting.Age age = new PublisherTargeting.Age();
		age.min = minAge;
		age.max = maxAge;
		return age;
	}

	private String genderName(int gender) {
		String[] names = getResources().getStringArray(R.array.target_gender);
		return names[gender];
	}

	/**
	 * Serializes the selected items to JSON.
	 */
	private String toJson(List<TargetSearchResponse.DataEntity> items) {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		TargetSearchResponse response = new TargetSearchResponse();
		response.setData(items);
		return gson.toJson(response);
	}

	/**
	 * Gson returns null for an empty string, so a missing key produces null here and the caller
	 * keeps its current items.
	 */
	private List<TargetSearchResponse.DataEntity> parseData(String json) {
		com.google.gson.Gson gson = new com.google.gson.Gson();
		TargetSearchResponse response = gson.fromJson(json, TargetSearchResponse.class);

		return (response != null) ? response.getData() : null;
	}

	/**
	 * Passes null selected ids; only the city search passes ids.
	 */
	private void openSearch(int type, ArrayList<DataEntity> items) {
		showSearchDialog(type, items, null);
	}

	// Binders

	private void bindAgeAndGender(View parent) {
		ageRangeContainer = parent.findViewById(R.id.target_age_range);
		genderContainer = parent.findViewById(R.id.target_gender);

		ageRangeContainer.setOnClickListener(this);
		genderContainer.setOnClickListener(this);

		// Starts with a placeholder text that updateAgeText replaces once loadPreferences runs.
		ageRangeText = setRowText(ageRangeContainer, R.string.target_age, getString(R.string.target_age_range));
		genderText = setRowText(genderContainer, R.string.target_gender, genderName(gender));
	}

	private void bindLocationRow(View parent) {
		TextView title = (TextView) parent.findViewById(R.id.target_location_title);
		title.setText(getString(R.string.target_header_location));

		setupRow(parent, R.id.target_add_location, R.string.target_add_location);
	}

	private void bindCityRow(View parent) {
		TextView title = (TextView) parent.findViewById(R.id.target_city_title);
		title.setText(getString(R.string.target_header_city));

		setupRow(parent, R.id.target_add_city, R.string.target_add_city);
	}

	private void bindLanguageRow(View parent) {
		TextView title = (TextView) parent.findViewById(R.id.target_language_title);
		title.setText(getString(R.string.target_header_language));

		setupRow(parent, R.id.target_add_language, R.string.target_add_language);
	}

	private void bindOtherRow(View parent) {
		TextView title = (TextView) parent.findViewById(R.id.target_other_title);
		title.setText("");
	}

	// initializers

	private void initLocationView(View parent) {
		locationView = (TargetView) parent.findViewById(R.id.target_view_location);
		List<DataEntity> items = new ArrayList<TargetSearchResponse.DataEntity>();
		TargetListAdapter adapter = new TargetListAdapter<>(getActivity(), items);
		adapter.setCountListener(new CountListener() {

			@Override
			public void onCountChanged(int count) {
				LogCategory.gui.debug("", "onSizeChanged: " + count);

				if (count != 1) {
					clearCity();
				}
				cityContainer.setVisibility(count == 1 ? View.VISIBLE : View.GONE);
			}
		});
		locationView.setAdapter(adapter);
	}

	private void initLanguageView(View parent) {
		languageView = (TargetView) parent.findViewById(R.id.target_view_langueage);
		List<DataEntity> items = new ArrayList<TargetSearchResponse.DataEntity>();
		TargetListAdapter adapter = new TargetListAdapter<>(getActivity(), items);
		languageView.setAdapter(adapter);
	}

	private void initCityView(View parent) {
		cityView = (TargetView) parent.findViewById(R.id.target_view_city);
		List<DataEntity> items = new ArrayList<TargetSearchResponse.DataEntity>();
		TargetListAdapter adapter = new TargetListAdapter<>(getActivity(), items);
		cityView.setAdapter(adapter);
	}

	/**
	 * The check listener compares each row's text, ignoring case, with the two switch strings. A
	 * row matching neither changes nothing.
	 */
	private void initOtherView(View parent) {
		otherView = (TargetView) parent.findViewById(R.id.target_view_other);
		List<TargetItemCheck> items = buildOtherItems();

		TargetListAdapter adapter = new TargetListAdapter<>(getActivity(), items);
		adapter.setCheckListener(new CheckListener() {

			@Override
			public void onItemChecked(TargetItemCheck item) {
				if (item == null || item.text == null) {
					return;
				}
				if (item.text.equalsIgnoreCase(getString(R.string.target_feed_targeting))) {
					targetingEnabled = item.checked;
					updateVisibility();
				} else if (item.text.equalsIgnoreCase(getString(R.string.target_gating))) {
					gatingEnabled = item.checked;
					updateVisibility();
				}
			}
		});
		otherView.setAdapter(adapter);
	}

	/**
	 * checked carries over from one entry to the next, so an entry matching neither switch string
	 * takes the value of the entry before it, or false if it comes first.
	 */
	private List<TargetItemCheck> buildOtherItems() {
		List<TargetItemCheck> items = new ArrayList<TargetItemCheck>();

		String[] texts = getResources().getStringArray(R.array.target_other);

		boolean checked = false;
		for (String text : texts) {
			if (text.equalsIgnoreCase(getString(R.string.target_feed_targeting))) {
				checked = targetingEnabled;
			} else if (text.equalsIgnoreCase(getString(R.string.target_gating))) {
				checked = gatingEnabled;
			}
			items.add(new TargetItemCheck(text, checked));
		}
		return items;
	}

	/**
	 * For example, minAge 18 and maxAge 65 show as "18 - 65".
	 */
	private void updateAgeText() {
		ageRangeText.setText(minAge + " - " + maxAge);
	}

	public static PublisherTargetingFragment newInstance() {
		PublisherTargetingFragment f = new PublisherTargetingFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	private void updateGenderText() {
		genderText.setText(genderName(gender));
	}

	/**
	 * Each list is stored as JSON through toJson. The key "gatting" matches the one
	 * loadPreferences and resetPreferences use.
	 */
	private void savePreferences() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("max_age", maxAge);
		editor.putInt("min_age", minAge);
		editor.putInt("gender", gender);
		editor.putString("locations", toJson(locationView.getAdapter().getItems()));
		editor.putString("city", toJson(cityView.getAdapter().getItems()));
		editor.putString("language", toJson(languageView.getAdapter().getItems()));
		editor.putBoolean("targeting", targetingEnabled);
		editor.putBoolean("gatting", gatingEnabled);
		editor.commit();
	}

	/**
	 * Needs the views bound, which is why it runs from onViewCreated. Stored lists replace the
	 * adapters' items only when parsing gives a value. Both switches are read before the other
	 * list is rebuilt, so its checkboxes match them, and updateVisibility runs last.
	 */
	private void loadPreferences() {
		List<TargetSearchResponse.DataEntity> data;
		SharedPreferences prefs = getPreferences();

		maxAge = prefs.getInt("max_age", 65);
		minAge = prefs.getInt("min_age", 18);
		updateAgeText();

		gender = prefs.getInt("gender", 0);
		updateGenderText();

		data = parseData(prefs.getString("locations", ""));
		if (data != null) {
			locationView.setItems(data);
		}

		data = parseData(prefs.getString("city", ""));
		if (data != null) {
			cityView.setItems(data);
		}

		data = parseData(prefs.getString("language", ""));
		if (data != null) {
			languageView.setItems(data);
		}

		targetingEnabled = prefs.getBoolean("targeting", true);
		gatingEnabled = prefs.getBoolean("gatting", true);

		otherView.setItems(buildOtherItems());

		updateVisibility();
	}

	/**
	 * Stores an empty city string, which parseData turns into null on the next load, and puts
	 * cityView into its loading state.
	 */
	final void clearCity() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("city", "");
		editor.commit();
		cityView.setLoading(true);
	}

	/**
	 * Ids of the selected locations, or null when there are none or the view is not bound yet. The
	 * city search receives these as its selected ids.
	 */
	private ArrayList<String> selectedCityIds() {

		ArrayList<String> ids = null;

		if (locationView != null) {
			List<DataEntity> selectedLocations = locationView.getAdapter().getItemsList();
			if (selectedLocations.size() > 0) {
				ids = new ArrayList<String>();

				for (DataEntity location : selectedLocations) {
					ids.add(location.getId());
				}
			}
		}

		return ids;
	}

	/**
	 * Age and gender follow targetingEnabled alone. Location and language are shown while either
	 * switch is on. City also needs exactly one location. For example, with targeting off and
	 * gating on, age and gender hide while location and language stay visible.
	 */
	final void updateVisibility() {
		ageRangeContainer.setVisibility(targetingEnabled ? View.VISIBLE : View.GONE);
		genderContainer.setVisibility(targetingEnabled ? View.VISIBLE : View.GONE);

		boolean hide = !targetingEnabled && !gatingEnabled;

		int visibility = hide ? View.GONE : View.VISIBLE;

		languageContainer.setVisibility(visibility);
		locationContainer.setVisibility(visibility);
		cityContainer.setVisibility(!hide && locationView.getAdapter().getCount() == 1 ? View.VISIBLE : View.GONE);
	}

	// TargetSearchListener implementation

	@Override
	public void onTargetsFound(final int type, final ArrayList<DataEntity> items) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				switch (type) {
					case 1: // location
						if (locationView != null) {
							locationView.setItems(items);
							if (items.size() != 1) {
								clearCity();
							}
						}
						break;
					case 2: // city
						if (cityView != null) {
							cityView.setItems(items);
						}
						break;
					case 3: // language
						if (languageView != null) {
							languageView.setItems(items);
						}
						break;

					default:
						break;
				}
			}

		}, false);
	}

	// DialogClickListener implementation

	@Override
	public void onChoiceConfirmed(Dialog dialog, int which) {
		// which indexes the same R.array.target_gender that the dialog was built from.
		gender = which;
		updateGenderText();
	}

	// NumberPickerChangeListener implementation

	@Override
	public void onValuesChanged(NumberPicker picker, NumberPicker picker2, int min, int max) {
		minAge = min;
		maxAge = max;
		updateAgeText();
	}

	// OnClickListener implementation

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.target_age_range:
				// The dialog opens on the current range and reports a new one through
				// onValuesChanged.
				AgePickerDialog.newInstance(minAge, maxAge).show(getChildFragmentManager(),
						AgePickerDialog.class.getSimpleName());
				break;

			case R.id.target_gender:
				SingleChoiceDialogFragment.newInstance(R.string.target_dialog_gender_title, R.array.target_gender,
						gender).show(getChildFragmentManager(), SingleChoiceDialogFragment.class.getSimpleName());
				break;

			case R.id.target_add_location:
				openSearch(1, locationView.getAdapter().getItems());
				break;
			case R.id.target_add_city:
				// The city search alone gets the selected location ids.
				showSearchDialog(2, cityView.getAdapter().getItems(), selectedCityIds());
				break;
			case R.id.target_add_language:
				openSearch(3, languageView.getAdapter().getItems());
				break;

			default:
				break;
		}
	}

	// LIFECYCLE

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The target fragment is required and must implement PublisherTargetCallbacks. If either
		// is missing, onCreate throws IllegalArgumentException before any view is built.
		Fragment target = getTargetFragment();
		targetRequestCode = getTargetRequestCode();

		if (target == null) {
			throw new IllegalArgumentException(StringFormatter.format("%s - no target fragment defined!",
					getClass().getSimpleName()));
		} else {
			try {
				callbacks = (PublisherTargetCallbacks) target;
			} catch (ClassCastException cce) {
				throw new IllegalArgumentException(StringFormatter.format(
						"%s - target fragment must implement PublisherTargetCallbacks!", getClass().getSimpleName()));
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (menu != null) {
			menu.clear();
		}
		inflater.inflate(R.menu.select_item, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_target, container, false);
		LogCategory.gui.debug(getClass().getSimpleName(),
				"onCreateView; savedInstanceState = null: " + (savedInstanceState == null));
		bindViews(v);
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_done:
				// buildTargeting gives null when both switches are off, and the callback receives
				// that null.
				callbacks.onTargetingSelected(buildTargeting(), targetRequestCode);
				getPresenter().goBack();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// Saving on every pause keeps edits when the user leaves this screen by any route, not
		// only through done.
		savePreferences();
		KeyboardHelper.hideKeyboard(getActivity());
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		getPresenter().showMessage(R.string.target_title);
		KeyboardHelper.hideKeyboard(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has bound the rows, so the stored values replace the field
		// defaults each time the view is created.
		loadPreferences();
	}
}
