package jp.valvavex.piceditor.activity.album;

import android.view.View;
import android.widget.AdapterView;

final class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final AlbumList list;

	AlbumItemClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// Opens the album at the tapped row position.
		AlbumList.actionSelectAlbum(list, position);
	}
}
