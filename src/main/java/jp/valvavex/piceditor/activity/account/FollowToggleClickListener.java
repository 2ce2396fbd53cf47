package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class FollowToggleClickListener implements View.OnClickListener {
	final UserProfile owner;
	FollowToggleClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowPictures(owner);
	}
}
