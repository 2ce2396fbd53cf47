/*
 * Handles the reply to a profile update. On 200 it shows an accepted toast, returns RESULT_OK to
 * the caller and finishes UpdateProfile. Any failure shows a toast and keeps the screen open.
 * onStart does nothing.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.Activity;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

final class UpdateProfileCallback implements TextRequestListener {
	final UpdateProfile owner;
	UpdateProfileCallback(UpdateProfile owner) {
		this.owner = owner;
	}
	public final void onStart() {
	}
	public final void onResult(int status, String response) {
		if (owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
		if (status == 200) {
			Toast.makeText(owner.getApplicationContext(), R.string.accepted_request, Toast.LENGTH_SHORT).show();
			// The result is set before finish so that the calling activity receives RESULT_OK.
			owner.setResult(Activity.RESULT_OK);
			owner.finish();
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			// The screen stays open, so the entered values remain for another attempt.
			Toast.makeText(owner.getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
