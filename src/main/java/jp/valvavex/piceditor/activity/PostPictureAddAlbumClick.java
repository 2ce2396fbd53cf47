/*
 * Forwards any click to PostPicture.actionAddAlbum for the screen given at construction; the view
 * is ignored.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureAddAlbumClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureAddAlbumClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionAddAlbum(picture);
	}

}
