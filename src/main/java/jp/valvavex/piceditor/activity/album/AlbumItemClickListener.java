/*
 * Forwards a tapped row's position to AlbumList.actionSelectAlbum, so the position passed on is
 * the row's index in the list view's adapter.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumList list;

	AlbumItemClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		AlbumList.actionSelectAlbum(list, position);
	}
}
