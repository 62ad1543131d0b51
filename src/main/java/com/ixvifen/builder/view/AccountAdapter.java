/*
 * Shows a list of Account objects, one radio-button list row per account, with the account's name
 * in the row's android.R.id.text1 view. getView inflates the layout only when the list passes no
 * convertView, and getItem and getAccount both read straight from the list given at construction.
 */
package com.ixvifen.builder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvifen.builder.R;
import com.ixvifen.builder.model.bulk.Account;

import java.util.List;

public class AccountAdapter extends BaseAdapter {

    private Context context;
    private List<Account> accounts;

    public AccountAdapter(Context context, List<Account> accounts) {
        this.accounts = accounts;
        this.context = context;
    }

    public Account getAccount(int position) {
        return accounts.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows nothing instead of failing.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.getAccount(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_checkable_radio_button, parent, false);
        }

        Account account = getAccount(position);
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(account.name);

        return convertView;
    }

}
