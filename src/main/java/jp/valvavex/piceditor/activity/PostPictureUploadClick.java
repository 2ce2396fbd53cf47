/*
 * Forwards any click to PostPicture.actionShowConfirmDialog for the stored screen; this listener
 * starts no upload itself.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureUploadClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureUploadClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionShowConfirmDialog(picture);
	}

}
