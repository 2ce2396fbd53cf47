/*
 * Shows PostSns's progress dialog while a save request runs. When the result arrives it hides the
 * dialog and branches on status; 200 confirms with a toast and closes the screen with RESULT_OK.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

final class PostSnsSaveListener implements TextRequestListener {
	final PostSns sns;

	PostSnsSaveListener(PostSns sns) {
		this.sns = sns;
	}

	@Override
	public final void onStart() {
		sns.progressDialog.show();
	}

	@Override
	public final void onResult(int state, String json) {
		sns.progressDialog.dismiss();
		if (state == 200) {
			// リクエスト送信に成功したことをユーザーに伝える
			Toast.makeText(sns.getApplicationContext(),
					R.string.accepted_request, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			sns.setResult(Activity.RESULT_OK, intent);
			sns.finish();
		} else if (state == 0) {
			// State 0 means no connection and any other code a server error; both leave the screen
			// open.
			Toast.makeText(sns,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(sns.getApplicationContext(), R.string.error_server,
					Toast.LENGTH_SHORT).show();
		}
	}
}
