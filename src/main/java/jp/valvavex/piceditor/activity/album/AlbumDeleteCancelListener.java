/*
 * Handles a dialog button by only dismissing that dialog, so no delete request is sent.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class AlbumDeleteCancelListener implements DialogInterface.OnClickListener {
	final AlbumDeleteSelectListener parentListener;
	AlbumDeleteCancelListener(AlbumDeleteSelectListener parentListener) {
		this.parentListener = parentListener;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
