/*
 * Requests a new account from the server and logs the sign-up event; WelcomeSignUpHandler
 * processes the response.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

final class WelcomeSignUpClick implements View.OnClickListener {
	final Welcome welcome;

	WelcomeSignUpClick(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public final void onClick(View v) {
		new HttpGetTask(new WelcomeSignUpHandler(welcome))
				.execute("https://server.example" + "/user/accounts/new");
		Analytics.logEvent("Welcome.actionSignUp");
	}
}
