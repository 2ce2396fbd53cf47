package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailReplyClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int commentId;

	PictureDetailReplyClickListener(PictureDetail detail, int commentId) {
		this.detail = detail;
		this.commentId = commentId;
	}

	public final void onClick(View v) {
		// Opens the reply form for this comment; commentId is fixed when the listener is created.
		PictureDetail.actionShowCommentForm(detail, commentId);
	}
}
