/*
 * Opens the comment form through PictureDetail.actionShowCommentForm with 0, where the reply
 * listener passes a comment id instead.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailCommentFormClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailCommentFormClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionShowCommentForm(detail, 0);
	}
}
