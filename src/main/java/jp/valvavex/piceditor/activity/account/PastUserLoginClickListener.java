/*
 * Passes a click on its view to LoginPastUser.performLogin; this listener holds no other state.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class PastUserLoginClickListener implements View.OnClickListener {
	final LoginPastUser owner;
	PastUserLoginClickListener(LoginPastUser owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		owner.performLogin();
	}
}
