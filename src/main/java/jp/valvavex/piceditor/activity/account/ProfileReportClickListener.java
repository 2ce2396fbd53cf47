package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileReportClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileReportClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionBlock(owner);
	}
}
