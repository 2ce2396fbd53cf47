/*
 * Finishes the Invite activity it holds whenever the view it listens to is clicked.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class InviteCloseClickListener implements View.OnClickListener {
	final Invite invite;

	InviteCloseClickListener(Invite invite) {
		this.invite = invite;
	}

	@Override
	public final void onClick(View v) {
		invite.finish();
	}
}
