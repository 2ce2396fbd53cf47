/*
 * Calls returnToWelcome on the owning Login screen for every click; the view is not read.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginReturnClickListener implements View.OnClickListener {
	final Login owner;
	LoginReturnClickListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.returnToWelcome();
	}
}
