/*
 * Forwards any click to the static UserProfile.actionUpdate with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileUpdateClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileUpdateClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionUpdate(owner);
	}
}
