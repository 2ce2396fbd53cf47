/*
 * Forwards any click to the static UserProfile.actionBlock with the profile given at construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileBlockUserClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileBlockUserClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionBlock(owner);
	}
}
