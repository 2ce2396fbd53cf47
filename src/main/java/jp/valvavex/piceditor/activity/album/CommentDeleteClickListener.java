package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class CommentDeleteClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int commentId;

	CommentDeleteClickListener(PictureDetail detail, int commentId) {
		this.detail = detail;
		this.commentId = commentId;
	}

	public final void onClick(View v) {
		// The comment id is fixed when the row's listener is created.
		PictureDetail.actionDeleteComment(detail, commentId);
	}
}
