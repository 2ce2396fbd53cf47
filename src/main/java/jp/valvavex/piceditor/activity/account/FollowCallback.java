/*
 * Completes a follow request started from a FollowList row. It closes the list's progress dialog;
 * on success it sets "following" to "yes" for that row's user and asks the adapter to redraw. The
 * chain owner.owner.owner runs from click listener to adapter to the FollowList activity.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class FollowCallback implements TextResultListener {
	final FollowClickListener owner;
	/**
	 * Index into FollowList.users, taken when the follow button was pressed.
	 */
	private final int position;
	FollowCallback(FollowClickListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	public final void onResult(int status, String response) {
		owner.owner.owner.progressDialog.dismiss();
		if (status == 200) {
			JsonMap userMap = new JsonMap((HashMap)owner.owner.owner.users.get(position));
			userMap.put("following", "yes");
			// This makes getView run again, and getView reads the user's "following" flag afresh.
			owner.owner.notifyDataSetChanged();
		} else if (status == 0) {
			Toast.makeText(owner.owner.owner, R.string.it_was_not_able_to_connect_with_the_network, 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.owner.owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
