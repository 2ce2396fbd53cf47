package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class AlbumThirdClickListener implements View.OnClickListener {
	final AlbumList list;
	
	AlbumThirdClickListener(AlbumList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		// Starts deleting an album. No album state is read here.
		AlbumList.actionDelete(list);
	}
}
