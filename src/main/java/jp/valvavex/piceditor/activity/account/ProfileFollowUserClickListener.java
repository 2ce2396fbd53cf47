/*
 * Forwards any click to the static UserProfile.actionFollow with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileFollowUserClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileFollowUserClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionFollow(owner);
	}
}
