/*
 * Reports the outcome of a PostAlbum edit request. The progress dialog covers the request from
 * onStart until onResult, and then the status code picks a toast and whether the screen closes.
 */
package jp.valvavex.piceditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextRequestListener;

final class PostAlbumEditListener implements TextRequestListener {
	final PostAlbum album;

	PostAlbumEditListener(PostAlbum album) {
		this.album = album;
	}

	@Override
	public final void onStart() {
		album.progressDialog.show();
	}

	@Override
	public final void onResult(int state, String json) {
		album.progressDialog.dismiss();
		// Only 200 finishes the activity, returning RESULT_OK with an empty Intent; the JSON body
		// is ignored.
		if (state == 200) {
			// リクエスト送信に成功したことをユーザーに伝える
			Toast.makeText(album, R.string.accepted_request, Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent();
			album.setResult(Activity.RESULT_OK, intent);
			album.finish();
		} else if (state == 0) {
			// A state of 0 means no connection; neither this branch nor the server-error branch
			// closes the screen.
			Toast.makeText(album,
					R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(album, R.string.error_server, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
