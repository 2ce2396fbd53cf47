/*
 * Finishes an id-and-password login. On 200 it reads "session_id" and "id" from the JSON reply
 * into SessionHelper, then saves the entered id, password, user id and session id in private
 * shared preferences. It then starts the ShowUserStatus service, opens Dashboard and closes Login.
 * A 404 shows a wrong id or password toast; status 0 and other statuses show network and server
 * error toasts.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.net.TextResultListener;
import jp.valvavex.piceditor.service.ShowUserStatus;

import org.json.JSONObject;

final class LoginResponseCallback implements TextResultListener {
	final Login owner;
	/**
	 * The id and password the user typed, held until the server accepts them so that only a
	 * successful login saves them.
	 */
	private final String loginId;
	private final String password;
	LoginResponseCallback(Login owner, String loginId, String password) {
		this.owner = owner;
		this.loginId = loginId;
		this.password = password;
	}
	public final void onResult(int status, String response) {
		owner.progressDialog.dismiss();
		if (status == 200) {
			try {
				JSONObject jo = new JSONObject(response);
				SessionHelper.setSessionId(jo.getString("session_id"));
				SessionHelper.setUserId(jo.getInt("id"));
			} catch (Exception e) {
				// A 200 reply that lacks either field stops the app with an unchecked exception
				// rather than going on without a session.
				throw new RuntimeException(e);
			}
			SharedPreferences prefs = owner.getSharedPreferences("001", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("005", loginId);
			editor.putString("003", password);
			// Written after the SessionHelper setters above, so the reply's ids are set before
			// they are read back here.
			editor.putInt("007", SessionHelper.getUserId(owner));
			editor.putString("008", SessionHelper.getSessionId(owner));
			// commit writes synchronously, so the values are stored before the service and
			// Dashboard start.
			editor.commit();

			Intent intent = new Intent(owner, ShowUserStatus.class);
			owner.startService(intent);
			intent = new Intent(owner, Dashboard.class);
			owner.startActivity(intent);
			// Finishing Login removes it from the back stack, so Back from Dashboard does not
			// return to it.
			owner.finish();
			Analytics.logEvent("Login.loginOk");
		} else if (status == 404) {
			Toast.makeText(owner, R.string.incorrect_password_or_id, Toast.LENGTH_SHORT).show();
			Analytics.logEvent("Login.loginError");
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network, 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(owner, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
