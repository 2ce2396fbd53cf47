/*
 * Handles a choice in the album delete dialog: the default album is refused with a toast, and any
 * other album gets a Yes/No confirmation whose Yes handler receives that album's map.
 */
package jp.valvavex.piceditor.activity.album;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

import jp.valvavex.piceditor.R;

final class AlbumDeleteSelectListener implements DialogInterface.OnClickListener {
	final AlbumList albumList;
	AlbumDeleteSelectListener(AlbumList albumList) {
		this.albumList = albumList;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which is the chosen row's index in albumList.albums, so that list must match the
		// dialog's item order.
		HashMap album = (HashMap) albumList.albums.get(which);
		// JSON numbers arrive as BigDecimal, so the flag is cast and converted; 1 marks the
		// default album.
		int defaultFlag = ((BigDecimal) album.get("default_flg")).intValue();
		if (defaultFlag == 1) {
			Toast.makeText(albumList, R.string.this_album_can_not_be_changed_or_deleted, Toast.LENGTH_SHORT).show();
		}
		else {
			new AlertDialog.Builder(albumList).setMessage(R.string.do_you_want_delete_this_album).setCancelable(true).setPositiveButton("Yes", new AlbumDeleteConfirmListener(this, album)).setNegativeButton("No", new AlbumDeleteCancelListener(this)).show();
		}
	}
}
