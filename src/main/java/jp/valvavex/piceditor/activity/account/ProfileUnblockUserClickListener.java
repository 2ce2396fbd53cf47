/*
 * Forwards any click to the static UserProfile.actionUnblock with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileUnblockUserClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileUnblockUserClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUnblock(owner);
	}
}
