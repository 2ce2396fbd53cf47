/*
 * Runs PictureDetail.performDelete for the held detail screen when any button of the dialog is
 * clicked.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class PictureDetailDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PictureDetail detail;
	PictureDetailDeleteConfirmListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PictureDetail.performDelete(detail);
	}
}
