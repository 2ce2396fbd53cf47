/*
 * Fills UserProfile's recent actions area. A 200 reply is decoded as a JSON array, the layout is
 * cleared, and one ActivityItemView is added and bound for each entry, in order. Errors only show
 * toasts and leave any existing views in place. This callback does not touch the progress dialog.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.view.ActivityItemView;
import net.arnx.jsonic.JSON;

final class UserProfileActivitiesCallback implements TextResultListener {
	final UserProfile owner;
	UserProfileActivitiesCallback(UserProfile owner) {
		this.owner = owner;
	}
	public final void onResult(int status, String response) {
		if (status == 200) {
			ArrayList items = JSON.decode(response, ArrayList.class);
			// Clearing first keeps a reload from stacking duplicate rows; an empty array leaves
			// the area empty.
			owner.recentActionsLayout.removeAllViews();
			for (int i = 0; i < items.size(); i++) {
				// Each raw HashMap entry is wrapped in a JsonMap so the view can read typed
				// fields.
				JsonMap item = new JsonMap((HashMap)items.get(i));
				ActivityItemView v = new ActivityItemView(owner);
				owner.recentActionsLayout.addView(v);
				v.bind(item);
			}
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner.getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
