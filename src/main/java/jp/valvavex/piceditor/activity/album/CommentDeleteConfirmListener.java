/*
 * Passes the comment id fixed at construction to PictureDetail.performDeleteComment when a dialog
 * button is clicked, whatever button index arrives.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class CommentDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PictureDetail detail;
	private final int commentId;
	CommentDeleteConfirmListener(PictureDetail detail, int commentId) {
		this.detail = detail;
		this.commentId = commentId;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PictureDetail.performDeleteComment(detail, commentId);
	}
}
