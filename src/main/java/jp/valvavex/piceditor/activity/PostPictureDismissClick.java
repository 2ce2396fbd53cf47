/*
 * Closes PostPicture's confirmation dialog when clicked; confirmDialog must already be set.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureDismissClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureDismissClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		picture.confirmDialog.dismiss();
	}
}
