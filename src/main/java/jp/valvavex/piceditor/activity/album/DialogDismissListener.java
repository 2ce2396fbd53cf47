/*
 * Dismisses the dialog on a button press; onClick ignores which button was pressed and does not
 * touch the stored PictureDetail.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final PictureDetail detail;
	DialogDismissListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
