/*
 * Shows one fixed web page as an about screen. onCreate opts into the options menu so that
 * onCreateOptionsMenu runs; that callback clears the menu and sets the title bar text.
 * onViewCreated then loads the page into the web view from the inflated layout.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutFragment extends BaseFragment {

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without this call onCreateOptionsMenu is never invoked, so neither the menu clearing nor
		// the title below would happen.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Removes items added by the activity or by other fragments, so the about screen shows no
		// actions.
		menu.clear();
        getTitleBar().setTitle(R.string.about);

		super.onCreateOptionsMenu(menu, inflater);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.loadUrl("http://www.vendor.example/");
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this web view instead of handing it
		// to an external browser.
		webView.setWebViewClient(new WebViewClient());
	}
}
