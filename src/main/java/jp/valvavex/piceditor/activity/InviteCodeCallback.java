/*
 * Handles the server's reply to the invite code request made for the Invite screen.
 */
package jp.valvavex.piceditor.activity;

import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class InviteCodeCallback implements TextResultListener {
	final Invite invite;

	InviteCodeCallback(Invite invite) {
		this.invite = invite;
	}

	@Override
	public void onResult(int status, String result) {
		if (status == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hash = (HashMap<String, Object>)net.arnx.jsonic.JSON.decode(result, HashMap.class);
			JsonMap root = new JsonMap(hash);

			// On HTTP 200 the invite_cd value is stored on the activity first, then the mail
			// button is enabled and the URL field is filled from buildInviteUrl.
			invite.inviteUserId = root.getString("invite_cd");
			invite.mailButton.setEnabled(true);

			invite.urlField.setText(invite.buildInviteUrl());

		} else if (status == 0) {
			// Failures only show a toast, long for status 0 and short for other codes, and leave
			// the screen open with the mail button untouched.
			Toast.makeText(invite, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(invite, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}

}
