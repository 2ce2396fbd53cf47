/*
 * Sends a follow request for the user in one row. It shows FollowList's progress dialog and issues
 * an HTTP GET with the session id and the user's "id". The reply goes to a FollowCallback that
 * carries the row position, and an analytics event is logged.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.HttpGetTask;

final class FollowClickListener implements View.OnClickListener {
	final FollowListAdapter owner;
	private final JsonMap item;
	private final int position;
	FollowClickListener(FollowListAdapter owner, JsonMap item, int position) {
		this.owner = owner;
		this.item = item;
		this.position = position;
	}
	public final void onClick(View view) {
		owner.owner.progressDialog.show();
		String url = "https://photo-share.example/user/accounts/follow?session_id="
				+ SessionHelper.getSessionId(owner.owner) + "&id=" + item.getInt("id");
		// The dialog shown above is closed only when FollowCallback receives the reply.
		new HttpGetTask(new FollowCallback(this, position)).execute(url);
		Analytics.logEvent("FollowList.follow");
	}
}
