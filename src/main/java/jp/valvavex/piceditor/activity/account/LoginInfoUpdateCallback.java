/*
 * Handles the server's reply to a login ID and password change started from UpdateLoginInfo,
 * sharing that activity's progress dialog: shown on start, dismissed on result. Only a 200 reply
 * whose body is exactly "OK" saves the new ID and password to private preferences, shows a success
 * toast and finishes the activity with RESULT_OK. Every other outcome only shows a toast and
 * leaves the activity open.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import org.apache.http.HttpStatus;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

/**
 * 情報を更新した後の動作をを指定する
 */
final class LoginInfoUpdateCallback implements TextRequestListener {

	final UpdateLoginInfo info;

	private final String loginId;
	private final String password;

	LoginInfoUpdateCallback(UpdateLoginInfo info, String loginId, String password) {
		this.info = info;
		this.loginId = loginId;
		this.password = password;
	}

	@Override
	public final void onStart() {
		info.progressDialog.show();
	}

	@Override
	public final void onResult(int responseCode, String body) {
		// Dismissed before any branch so the dialog is closed on success and on every error path.
		info.progressDialog.dismiss();

		if (responseCode == HttpStatus.SC_OK) {
			if (body.equals("OK")) {
				// 情報を更新
				SharedPreferences pref = info.getSharedPreferences("001", Activity.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putString("005", loginId);
				editor.putString("003", password);
				// commit writes synchronously, so the new values are stored before the activity
				// finishes.
				editor.commit();

				// メッセージ
				Toast.makeText(info.getApplicationContext(), R.string.id_and_password_change_is_complete, Toast.LENGTH_SHORT).show();

				// 戻り値
				info.setResult(Activity.RESULT_OK, new Intent());
				info.finish();
			} else {
				// Any other 200 body is reported as the ID being taken, and nothing is saved.
				Toast.makeText(info.getApplicationContext(), R.string.that_id_is_already_in_use, Toast.LENGTH_SHORT).show();
			}
		} else {
			// 0: no network connection
			if (responseCode == 0) {
				Toast.makeText(info, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
			} else if (responseCode == HttpStatus.SC_NOT_FOUND) {
				Toast.makeText(info, R.string.login_information_was_not_correct, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(info.getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
