package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileFollowClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileFollowClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUnfollow(owner);
	}
}
