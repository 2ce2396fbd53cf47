package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
	final Login owner;
	LoginButtonClickListener(Login outer) {
		this.owner = outer;
	}

	@Override
	public final void onClick(View view) {
		owner.performLogin();
	}
}
