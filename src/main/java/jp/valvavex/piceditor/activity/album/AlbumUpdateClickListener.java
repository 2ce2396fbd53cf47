/*
 * Forwards a click on the update button to AlbumList.actionUpdate for the album list it was built
 * with.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class AlbumUpdateClickListener implements View.OnClickListener {
	final AlbumList list;
	
	AlbumUpdateClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		AlbumList.actionUpdate(list);
	}
}
