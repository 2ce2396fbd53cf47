package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailDownloadMenuClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailDownloadMenuClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Passes 0 for the download menu (wallpaper, save). The share menu listener passes 1.
		PictureDetail.actionShowMenu(detail, 0);
	}
}
