/*
 * Dialog button handler that only dismisses the dialog; the FontsManager it holds is never read.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;

final class FontDeleteCancelListener implements DialogInterface.OnClickListener {
	final FontsManager manager;

	FontDeleteCancelListener(FontsManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}	
}
