/*
 * Forwards any click to the static UserProfile.actionUnfollow with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileUnfollowUserClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileUnfollowUserClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUnfollow(owner);
	}
}
