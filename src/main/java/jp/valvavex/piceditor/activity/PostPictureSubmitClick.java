/*
 * Routes a submit button click to PostPicture.actionSubmit for the owning activity.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureSubmitClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureSubmitClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionSubmit(picture);
	}

}
