/*
 * Forwards a click on the add button to AlbumList.actionAdd for the album list it was built with.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class AlbumAddClickListener implements View.OnClickListener {
	final AlbumList list;
	
	AlbumAddClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		AlbumList.actionAdd(list);
	}
}
