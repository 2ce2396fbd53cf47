package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileBlockClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileBlockClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionFollow(owner);
	}
}
