/*
 * Starts PostPicture's SNS action with the "facebook" key, the same path the Twitter listener uses
 * with "twitter".
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class PostPictureFacebookClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureFacebookClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		PostPicture.actionSns(picture, "facebook");
	}

}
