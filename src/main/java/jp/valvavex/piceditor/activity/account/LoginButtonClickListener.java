/*
 * Passes a click on the login button to Login.performLogin; this listener holds no other state.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
	final Login owner;
	LoginButtonClickListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.performLogin();
	}
}
