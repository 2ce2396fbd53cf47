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
