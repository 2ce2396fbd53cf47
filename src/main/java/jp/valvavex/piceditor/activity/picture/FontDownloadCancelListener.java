/*
 * Dialog button handler that only dismisses the dialog without starting a download; the
 * FontsManager it holds is never read.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;

 // キャンセル
final class FontDownloadCancelListener implements DialogInterface.OnClickListener {
	final FontsManager manager;

	FontDownloadCancelListener(FontsManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
