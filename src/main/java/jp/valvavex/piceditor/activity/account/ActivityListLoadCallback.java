/*
 * Handles the server reply for one page of activity entries for ActivityList. It first closes the
 * progress dialog. On status 200 it decodes a JSON array; if the array is not empty, it becomes
 * owner.items under a new adapter and owner.page moves by the step given at construction. Status 0
 * shows a network toast, and any other status shows a server error toast.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class ActivityListLoadCallback implements TextResultListener {
	final ActivityList owner;
	/**
	 * Amount added to owner.page after a non-empty page loads; for example, page 2 with step 1
	 * becomes 3, while an empty reply leaves it at 2.
	 */
	private final int pageStep;
	ActivityListLoadCallback(ActivityList owner, int pageStep) {
		this.owner = owner;
		this.pageStep = pageStep;
	}
	public final void onResult(int status, String response) {
		owner.progressDialog.dismiss();
		if (status == 200) {
			ArrayList items = JSON.decode(response, ArrayList.class);
			// An empty array keeps the previous items, adapter and page, and only tells the user
			// there is no more data.
			if (items.size() > 0) {
				owner.items = items;
				owner.listView.setAdapter(new ActivityListAdapter(owner, owner));
				owner.page += pageStep;
			} else {
				Toast.makeText(owner, R.string.no_more_data, Toast.LENGTH_SHORT).show();
			}
			// This counts the adapter now on the list, so after an empty reply the old rows still
			// count and the empty message stays hidden.
			if (owner.listView.getCount() == 0)
				owner.emptyMessageView.setVisibility(View.VISIBLE);
			else
				owner.emptyMessageView.setVisibility(View.INVISIBLE);
			// Logged after the page update on every 200 reply, empty or not, so it records the
			// page as it now stands.
			Analytics.logEvent("ActivityList.actionGetActivityList",
					"mode", String.valueOf(owner.mode),
					"page", String.valueOf(owner.page));
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network, 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
