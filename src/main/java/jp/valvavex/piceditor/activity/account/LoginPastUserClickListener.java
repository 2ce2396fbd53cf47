/*
 * Calls openLoginPastUser on the owning Login screen for every click; the clicked view is not
 * read.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginPastUserClickListener implements View.OnClickListener {
	final Login owner;
	LoginPastUserClickListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		owner.openLoginPastUser();
		
	}
}
