/*
 * Lists the accounts held in the cached bulk data, checks the row of the account now in use, and
 * on a tap restarts MainActivity in a new task with the chosen account id as the "account_id"
 * extra. The adapter set in onCreate is the one onItemClick reads, so a tapped position maps to
 * the same account shown.
 */
package com.ixvifen.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvifen.builder.model.bulk.Account;
import com.ixvifen.builder.view.AccountAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's accounts; choosing one starts the main screen again on that account.
 */
public class AccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private AccountAdapter adapter;

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, AccountActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accounts);

		// The list follows the map's iteration order, and that order fixes the row positions used
		// below and in onItemClick.
		List<Account> accounts = new ArrayList<>(getBuilderApplication().getBulkDataCache().getData().accounts.values());
		adapter = new AccountAdapter(this, accounts);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// When no account id matches the current one, no row is checked.
		for (int i = 0; i < accounts.size(); i++) {
			if (accounts.get(i).accountId.equals(getBuilderApplication().getAccountId())) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("account_id", adapter.getAccount(position).accountId);
		// Clearing the task drops this screen and the old main screen, so back from the new main
		// screen does not return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
