/*
 * Forwards any click to the static UserProfile.actionShowFollowerList with the profile given at
 * construction; view ignored.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileFollowersClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileFollowersClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowFollowerList(owner);
	}
}
