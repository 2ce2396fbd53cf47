package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailSaveClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailSaveClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Mode 2: download the picture and save it to the gallery.
		PictureDetail.actionDownloadAndNextAction(detail, 2);
	}
}
