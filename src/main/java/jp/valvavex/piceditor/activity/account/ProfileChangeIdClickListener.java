/*
 * Forwards any click to the static UserProfile.actionChangeId with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfileChangeIdClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfileChangeIdClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionChangeId(owner);
	}
}
