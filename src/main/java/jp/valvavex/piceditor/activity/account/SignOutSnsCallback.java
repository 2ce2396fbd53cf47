/*
 * Finishes unlinking a provider for UpdateLoginInfo. It always closes the progress dialog first.
 * On status 200 or 404 it clears that provider's flag in the "001" preferences and redraws the
 * login state; other statuses only show a message.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.SharedPreferences;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class SignOutSnsCallback implements TextResultListener {
	final UpdateLoginInfo info;
	private final String provider;
	
	SignOutSnsCallback(final UpdateLoginInfo info, final String provider) {
		this.info = info;
		this.provider = provider;
	}
	@Override
	public final void onResult(int status, String result) {
		info.progressDialog.dismiss();

		if (status == 200 || status == 404) {
			SharedPreferences sp = info.getSharedPreferences("001", 0);
			SharedPreferences.Editor editor = sp.edit();
			// provider doubles as the preference key, so only "twitter", "facebook" or "mixi"
			// change what refreshLoginState shows.
			editor.putBoolean(provider, false);
			editor.commit();

			info.refreshLoginState();
		}
		else if (status == 0) {
			Toast.makeText(info, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(info.getApplicationContext(),
					R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
