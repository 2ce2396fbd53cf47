/*
 * Handles the splash screen's automatic login response. On 200 it saves the user id and session id
 * to the given preferences and to SessionHelper, starts the ShowUserStatus service, opens
 * Dashboard and finishes the splash. Every other status also finishes the splash: 404 shows a
 * toast and opens Login, 503 opens MaintainScreen, and 0 or any other code only shows a toast.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.Login;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.service.ShowUserStatus;

import org.json.JSONObject;

final class SplashLoginHandler implements TextResultListener {
	final SplashScreen screen;
	private final SharedPreferences preferences;

	SplashLoginHandler(SplashScreen screen, SharedPreferences preferences) {
		this.screen = screen;
		this.preferences = preferences;
	}

	@Override
	public final void onResult(int state, String json) {
		if (state == 200) {
			try {
				// レスポンスからデータを抽出・保存
				JSONObject obj = new JSONObject(json);
				SharedPreferences.Editor editor = preferences.edit();
				int id = obj.getInt("id");
				editor.putInt("007", id);
				String key = obj.getString("session_id");
				editor.putString("008",
						key);
				// commit writes synchronously, so both keys are stored before the dashboard is
				// launched.
				editor.commit();
				// ホルダーに保持
				SessionHelper.setSessionId(key);
				SessionHelper.setUserId(id);
			} catch (Exception e) {
				// A malformed body or missing key throws before commit, so nothing is saved and
				// the app crashes instead of running with a partial session.
				throw new RuntimeException(e);
			}
			// ユーザーステータスのサービスを起動
			Intent intent = new Intent(screen, ShowUserStatus.class);
			screen.startService(intent);
			// ダッシュボードを起動
			intent = new Intent(screen, Dashboard.class);
			screen.startActivity(intent);
			screen.finish();
			// The event is logged after finish(); finish only schedules the close, so this line
			// still runs.
			Analytics.logEvent("SplashScreen.actionLogin");
		} else if (state == 0) {
			Toast.makeText(screen,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
			screen.finish();
		} else if (state == 404) {
			Toast.makeText(screen, R.string.incorrect_password_or_id,
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent(screen, Login.class);
			screen.startActivity(intent);
			screen.finish();
		} else if (state == 503) {
			// メンテナンス中
			Intent intent = new Intent(screen, MaintainScreen.class);
			screen.startActivity(intent);
			screen.finish();
		} else {
			Toast.makeText(screen, R.string.error_server, Toast.LENGTH_SHORT)
					.show();
			screen.finish();
		}
	}

}
