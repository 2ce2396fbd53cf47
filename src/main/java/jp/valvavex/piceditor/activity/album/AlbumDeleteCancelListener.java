package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

final class AlbumDeleteCancelListener implements DialogInterface.OnClickListener {
	final AlbumDeleteClickListener parentListener;
	AlbumDeleteCancelListener(AlbumDeleteClickListener parentListener) {
		this.parentListener = parentListener;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
