package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class CommentDeleteClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int index;

	CommentDeleteClickListener(PictureDetail detail, int index) {
		this.detail = detail;
		this.index = index;
	}

	public final void onClick(View v) {
		// The comment index is fixed when the row's listener is created.
		PictureDetail.actionDeleteComment(detail, index);
	}
}
