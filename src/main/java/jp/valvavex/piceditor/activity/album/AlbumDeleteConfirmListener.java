/*
 * On the dialog's confirm button, reads the chosen album's id and hands it to
 * AlbumList.performDelete, using the list owned by the parent select listener.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.DialogInterface;

import java.math.BigDecimal;
import java.util.HashMap;

final class AlbumDeleteConfirmListener implements DialogInterface.OnClickListener {
	final AlbumDeleteSelectListener parentListener;
	AlbumDeleteConfirmListener(AlbumDeleteSelectListener parentListener, HashMap<?, ?> album) {
		this.parentListener = parentListener;
		this.album = album;
	}
	private final HashMap<?, ?> album;
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The decoded JSON holds the id as a BigDecimal, and intValue drops any fraction.
		int albumId = ((BigDecimal) album.get("id")).intValue();
		AlbumList.performDelete(parentListener.albumList, albumId);
	}
}
