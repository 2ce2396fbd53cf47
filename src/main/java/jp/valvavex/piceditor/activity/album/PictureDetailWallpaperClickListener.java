package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailWallpaperClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailWallpaperClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Mode 1: download the picture and crop it to set as the wallpaper.
		PictureDetail.actionDownloadAndNextAction(detail, 1);
	}
}
