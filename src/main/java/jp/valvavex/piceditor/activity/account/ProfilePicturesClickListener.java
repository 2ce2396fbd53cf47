/*
 * Forwards any click to the static UserProfile.actionShowPictures with the profile given at
 * construction.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

final class ProfilePicturesClickListener implements View.OnClickListener {
	final UserProfile owner;
	ProfilePicturesClickListener(UserProfile owner) {
		this.owner = owner;
	}
	public final void onClick(View view) {
		UserProfile.actionShowPictures(owner);
	}
}
