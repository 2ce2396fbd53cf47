package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	final PictureDetail detail;

	DismissDialogListener(PictureDetail detail) {
		this.detail = detail;
	}

	/**
	 * Only closes the dialog. The held detail screen is not used.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
