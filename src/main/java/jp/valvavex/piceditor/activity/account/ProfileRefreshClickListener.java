package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileRefreshClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileRefreshClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUpdate(owner);
	}
}
