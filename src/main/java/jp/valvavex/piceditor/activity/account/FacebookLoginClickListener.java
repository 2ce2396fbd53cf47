/*
 * Passes a click on its button to Login.loginWithSns with a fixed provider name string, so all
 * sign-in steps stay in Login.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class FacebookLoginClickListener implements View.OnClickListener {
	final Login owner;
	FacebookLoginClickListener(Login owner) {
		this.owner = owner;
	}
	@Override
	public final void onClick(View view) {
		owner.loginWithSns("facebook");
	}
}
