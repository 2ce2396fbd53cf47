/*
 * Processes the new-account response. On 200 it stores the invite code, login id, password, user
 * id and session id in the "001" preferences, and clears any twitter, facebook and mixi entries.
 * It then copies the ids into SessionHelper, starts ShowUserStatus and opens Dashboard flagged as
 * new. Failures show a toast and leave Welcome open.
 */
package jp.valvavex.piceditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.service.ShowUserStatus;

import org.json.JSONObject;

final class WelcomeSignUpHandler implements TextResultListener {

	final Welcome welcome;

	WelcomeSignUpHandler(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public final void onResult(int state, String json) {
		if (state == 200) {
			// 新しいアカウントの情報を保存
			SharedPreferences.Editor editor = welcome.getSharedPreferences("001",
					Context.MODE_PRIVATE).edit();
			try {
				JSONObject obj = new JSONObject(json);
				String userCode = obj.getString("invite_cd");
				editor.putString("002", userCode);
				String name = obj.getString("login_id");
				editor.putString("005", name);
				String password = obj.getString("password");
				editor.putString("003", password);
				int userId = obj.getInt("id");
				editor.putInt("007", userId);
				String key = obj.getString("session_id");
				editor.putString("008", key);
				// Any values already stored under these keys are dropped, so the new account
				// starts without them.
				editor.remove("twitter");
				editor.remove("facebook");
				editor.remove("mixi");
				editor.commit();
				SessionHelper.setUserId(userId);
				SessionHelper.setSessionId(key);
			} catch (Exception e) {
				// A parse failure throws before commit, so none of the new keys are saved.
				throw new RuntimeException(e);
			}
			Intent intent = new Intent(welcome, ShowUserStatus.class);
			welcome.startService(intent);
			intent = new Intent(welcome, Dashboard.class);
			// The boolean "new" extra is set on this sign-up path and not on the splash login
			// path.
			intent.putExtra("new", true);
			welcome.startActivity(intent);
			welcome.finish();
		} else if (state == 0) {
			Toast.makeText(welcome,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(welcome, R.string.error_new_account,
					Toast.LENGTH_LONG).show();
		}
	}

}
