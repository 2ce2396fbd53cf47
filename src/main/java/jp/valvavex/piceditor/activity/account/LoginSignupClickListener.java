package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginSignupClickListener implements View.OnClickListener {
	final Login owner;
	LoginSignupClickListener(Login outer) {
		this.owner = outer;
	}

	@Override
	public final void onClick(View view) {
		owner.returnToWelcome();
	}
}
