/*
 * Shows a feedback web page in a WebView with JavaScript turned on. A default WebViewClient keeps
 * link navigation inside the view. While the screen is shown, the options menu is emptied and the
 * title bar reads Feedback.
 */
package com.ixvifen.builder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class FeedbackFragment extends BaseFragment
{
	public static FeedbackFragment newInstance()
	{
		return new FeedbackFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// This is needed for onCreateOptionsMenu to be called, and that is where the title is set.
		setHasOptionsMenu(true);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		menu.clear();
		getTitleBar().setTitle(R.string.feedback);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		WebView browser = (WebView) view.findViewById(R.id.webview);
		browser.loadUrl("http://www.feedback.example/");

		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// A plain WebViewClient keeps pages that the user follows inside this WebView instead of
		// handing them to a browser.
		browser.setWebViewClient(new WebViewClient());
	}
}
