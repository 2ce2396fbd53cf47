/*
 * Starts PostPicture's SNS action with the "twitter" key, mirroring the Facebook listener.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureTwitterClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureTwitterClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionSns(picture, "twitter");
	}

}
