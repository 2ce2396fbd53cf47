/*
 * Surrounds a PostPicture save request with the progress dialog and maps its result. On 200 it
 * shows a success toast and finishes with RESULT_OK; 0 reports no network, and any other status
 * reports a server error.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

final class PostPictureSaveListener implements TextRequestListener {
	final PostPicture picture;

	PostPictureSaveListener(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onStart() {
		picture.progressDialog.show();
	}

	@Override
	public final void onResult(int state, String json) {
		picture.progressDialog.dismiss();
		if (state == 200) {
			// リクエスト送信に成功したことをユーザーに伝える
			Toast.makeText(picture.getApplicationContext(), R.string.accepted_request,
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			picture.setResult(Activity.RESULT_OK, intent);
			picture.finish();
		} else if (state == 0) {
			// On either failure the screen stays open; only the toast text and its length differ.
			Toast.makeText(picture,
					R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(picture.getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
