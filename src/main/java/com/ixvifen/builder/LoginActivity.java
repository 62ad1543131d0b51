package com.ixvifen.builder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Collections;

/**
 * The launcher: signs in with Facebook, hands the token to the connection and opens the main
 * screen. After a logout (extra request_logout) it waits for the user to sign in again.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.btn_login).setOnClickListener(this);

		if (!getIntent().getBooleanExtra("request_logout", false)) {
			logIn();
		}
	}

	@Override
	public void onClick(View v) {
		logIn();
	}

	private void logIn() {
		LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("public_profile"));
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			return;
		}
		((BuilderApplication) getApplication()).getFacebookSession().setToken(token.getToken());
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
