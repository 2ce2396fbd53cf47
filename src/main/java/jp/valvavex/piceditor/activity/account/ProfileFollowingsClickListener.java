/*
 * Forwards any click to the static UserProfile.actionShowFollowingList with the profile given at
 * construction; view ignored.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileFollowingsClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileFollowingsClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowFollowingList(owner);
	}
}
