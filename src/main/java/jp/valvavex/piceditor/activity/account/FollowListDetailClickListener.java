/*
 * Opens UserProfile for the user in a follow row, passing the row's "id" as the int extra
 * "user_id" and logging an analytics event. The adapter is kept only to reach the FollowList
 * activity, which serves as context.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.Intent;
import android.view.View;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.image.Analytics;

final class FollowListDetailClickListener implements View.OnClickListener {
	final FollowListAdapter owner;
	private final JsonMap item;
	FollowListDetailClickListener(FollowListAdapter owner, JsonMap item) {
		this.owner = owner;
		this.item = item;
	}
	public final void onClick(View view) {
		int userId = item.getInt("id");
    	Intent intent = new Intent(owner.owner, UserProfile.class);
    	intent.putExtra("user_id", userId);
    	owner.owner.startActivity(intent);
    	Analytics.logEvent("FollowList.showUseProfile");
	}
}
