/*
 * Opens the Login screen and finishes Welcome, so the back button does not return to it, then logs
 * the login event.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.view.View;

import jp.valvavex.piceditor.activity.account.Login;
import jp.valvavex.piceditor.image.Analytics;

final class WelcomeLoginClick implements View.OnClickListener {
	final Welcome welcome;

	WelcomeLoginClick(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(welcome, Login.class);
		welcome.startActivity(intent);
		welcome.finish();
		Analytics.logEvent("Welcome.actionLogIn");
	}

}
