package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileShareClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileShareClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowFollowerList(owner);
	}
}
