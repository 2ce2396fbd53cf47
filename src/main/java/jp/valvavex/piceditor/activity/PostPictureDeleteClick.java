package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureDeleteClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureDeleteClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionShowConfirmDialog(picture);
	}

}
