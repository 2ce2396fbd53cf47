/*
 * Relays a click on the delete view to the static AlbumList.actionDelete, passing the list
 * supplied at construction.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class AlbumDeleteClickListener implements View.OnClickListener {
	final AlbumList list;
	
	AlbumDeleteClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		AlbumList.actionDelete(list);
	}
}
