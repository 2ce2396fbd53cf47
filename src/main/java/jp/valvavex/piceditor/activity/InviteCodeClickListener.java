package jp.valvavex.piceditor.activity;

import android.view.View;

final class InviteCodeClickListener implements View.OnClickListener {
	final Invite invite;

	InviteCodeClickListener(Invite invite) {
		this.invite = invite;
	}

	@Override
	public final void onClick(View v) {
		Invite.actionMail(invite);
	}
}
