package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class UserProfileClickListener implements View.OnClickListener {
	final UserProfile owner;
	UserProfileClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionChangeId(owner);
	}
}
