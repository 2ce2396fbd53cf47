package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileMenuClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileMenuClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowFollowingList(owner);
	}
}
