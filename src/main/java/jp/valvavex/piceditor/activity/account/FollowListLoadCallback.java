/*
 * Loads the whole follow list. After closing the progress dialog, a 200 reply is decoded as a JSON
 * array into FollowList.users and a new adapter is set, replacing any earlier rows. Status 0 shows
 * a network toast and other statuses a server error toast; in both cases users is left as it was.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class FollowListLoadCallback implements TextResultListener {
	final FollowList owner;
	FollowListLoadCallback(FollowList owner) {
		this.owner = owner;
	}
	public final void onResult(int status, String response) {
		owner.progressDialog.dismiss();
		if (status == 200) {
			owner.users = JSON.decode(response, ArrayList.class);
			owner.listView.setAdapter(new FollowListAdapter(owner, owner));
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network, 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
