package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureResetClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureResetClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionAddAlbum(picture);
	}

}
