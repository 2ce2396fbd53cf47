/*
 * Fills PostAlbum's title and comment inputs from a JSON response that JSONIC decodes into a map.
 * The fields are filled only when albumId is non-zero, that is, when an existing album is being
 * edited.
 */
package jp.valvavex.piceditor.activity;

import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;

final class PostAlbumLoadHandler implements TextResultListener {
	final PostAlbum album;

	PostAlbumLoadHandler(PostAlbum album) {
		this.album = album;
	}

	@Override
	public final void onResult(int state, String json) {
		if (state == 200) {
			HashMap<String, Object> obj = (HashMap<String, Object>) net.arnx.jsonic.JSON
					.decode(json, HashMap.class);
			// With albumId 0 the decoded response is not used. Otherwise the "album" object must
			// hold title and comment, or toString throws.
			if (album.albumId != 0) {
				HashMap<String, Object> map = (HashMap<String, Object>) obj
						.get("album");
				album.titleInput.setText(map.get("title").toString());
				album.commentInput.setText(map.get("comment").toString());
			}
		} else if (state == 0) {
			// Unlike a server error, a lost connection also closes the screen.
			Toast.makeText(album, R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
			album.finish();
		} else {
			Toast.makeText(album, R.string.error_server, Toast.LENGTH_LONG)
					.show();
		}
	}
}
