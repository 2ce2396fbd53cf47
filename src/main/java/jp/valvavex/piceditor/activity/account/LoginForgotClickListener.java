package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class LoginForgotClickListener implements View.OnClickListener {
	final Login owner;
	LoginForgotClickListener(Login outer) {
		this.owner = outer;
	}

	@Override
	public final void onClick(View view) {
		owner.openLoginPastUser();
		
	}
}
