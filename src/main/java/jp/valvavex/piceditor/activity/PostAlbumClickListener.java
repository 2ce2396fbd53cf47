/*
 * Sends a click on the post button to a new post when the album's albumId is 0, and to a content
 * update for any other id.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostAlbumClickListener implements View.OnClickListener {
	final PostAlbum album;

	PostAlbumClickListener(PostAlbum album) {
		this.album = album;
	}

	@Override
	public final void onClick(View v) {
		if (album.albumId == 0) {
			PostAlbum.actionNewPost(album);
		} else {
			PostAlbum.actionUpdateContent(album);
		}
	}
}
