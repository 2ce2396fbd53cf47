/*
 * Applies the reply to an unblock request on UserProfile. On 200 it sets "blocking" to "no" in the
 * cached user info and redraws the relation views. Any other status shows a network or server
 * error toast and leaves that state unchanged.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class UnblockUserCallback implements TextResultListener {
	final UserProfile owner;
	UnblockUserCallback(UserProfile owner) {
		this.owner = owner;
	}
	public final void onResult(int status, String response) {
		// Guarded so that a dialog that is already closed is left alone.
		if (owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
		if (status == 200) {
			owner.userInfo.put("blocking", "no");
			UserProfile.updateRelationViews(owner);
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
