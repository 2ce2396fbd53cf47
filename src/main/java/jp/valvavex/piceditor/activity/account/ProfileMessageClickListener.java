package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileMessageClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileMessageClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUnblock(owner);
	}
}
