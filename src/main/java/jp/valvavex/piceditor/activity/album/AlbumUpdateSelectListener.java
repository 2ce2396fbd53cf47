/*
 * Reacts to a choice in the album update dialog by either refusing a default album or opening
 * PostAlbum for the chosen album's id.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.activity.PostAlbum;

/**
 * Opens the album chosen in the update dialog for editing; which is the chosen row's index in
 * list.albums.
 */
final class AlbumUpdateSelectListener implements DialogInterface.OnClickListener {
	final AlbumList list;

	AlbumUpdateSelectListener(AlbumList list) {
		this.list = list;
	}

	public final void onClick(DialogInterface dialog, int which) {
		HashMap album = (HashMap)list.albums.get(which);
		// JSONIC decodes JSON numbers as BigDecimal, hence the casts; an album whose default_flg
		// is 1 gets a toast and nothing is opened.
		if (((BigDecimal)album.get("default_flg")).intValue() == 1) {
			Toast.makeText(list, R.string.this_album_can_not_be_changed_or_deleted, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(list, PostAlbum.class);
			intent.putExtra("albumId", ((BigDecimal)album.get("id")).intValue());
			// The album id travels as an int extra named albumId, and the result comes back to
			// AlbumList under request code 15.
			list.startActivityForResult(intent, 15);
		}
	}
}
