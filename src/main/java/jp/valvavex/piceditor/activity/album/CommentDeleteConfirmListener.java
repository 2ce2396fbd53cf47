package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class CommentDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PictureDetail detail;
	private final int position;
	CommentDeleteConfirmListener(PictureDetail detail, int position) {
		this.detail = detail;
		this.position = position;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PictureDetail.performDeleteComment(detail, position);
	}
}
