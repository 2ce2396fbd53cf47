package jp.valvavex.piceditor.activity;

import android.view.View;

final class InviteRefreshClickListener implements View.OnClickListener {
	final Invite invite;

	InviteRefreshClickListener(Invite invite) {
		this.invite = invite;
	}

	@Override
	public final void onClick(View v) {
		Invite.actionCopyUrl(invite);
	}
}
