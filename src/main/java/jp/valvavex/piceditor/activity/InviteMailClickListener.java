/*
 * Forwards any click to Invite.actionMail for the invite screen given at construction.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class InviteMailClickListener implements View.OnClickListener {
	final Invite invite;

	InviteMailClickListener(Invite invite) {
		this.invite = invite;
	}

	@Override
	public final void onClick(View v) {
		Invite.actionMail(invite);
	}
}
