/*
 * Forwards any click to Invite.actionCopyUrl for the invite screen given at construction.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class InviteCopyClickListener implements View.OnClickListener {
	final Invite invite;

	InviteCopyClickListener(Invite invite) {
		this.invite = invite;
	}

	@Override
	public final void onClick(View v) {
		Invite.actionCopyUrl(invite);
	}
}
