/*
 * Handles the reply to the request for the dashboard's activity counts. On HTTP 200 it reads
 * friend_activity_count and news_count from the JSON body, stores them in the given preferences,
 * then asks the dashboard to refresh its tab counts. Any other status shows a toast and closes the
 * dashboard.
 */
package jp.valvavex.piceditor.activity;

import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class ActivityCountCallback implements TextResultListener {
	final Dashboard dashboard;
	private final SharedPreferences preferences;

	ActivityCountCallback(Dashboard dashboard, SharedPreferences preferences) {
		this.dashboard = dashboard;
		this.preferences = preferences;
	}

	@Override
	public void onResult(int status, String result) {
		if (status == 200) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hash = (HashMap<String, Object>)net.arnx.jsonic.JSON.decode(result, HashMap.class);
			JsonMap response = new JsonMap(hash);

			int friendActivityCount = response.getInt("friend_activity_count");
			int newsCount = response.getInt("news_count");

			// Both counts go through one editor and are committed synchronously before
			// updateTabCounts runs.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("015", friendActivityCount);
			editor.putInt("016", newsCount);
			editor.commit();

			dashboard.updateTabCounts();

		} else if (status == 0) {
			Toast.makeText(dashboard, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			dashboard.finish();
		} else {
			Toast.makeText(dashboard, R.string.error_server, Toast.LENGTH_SHORT).show();
			dashboard.finish();
		}
	}

}
