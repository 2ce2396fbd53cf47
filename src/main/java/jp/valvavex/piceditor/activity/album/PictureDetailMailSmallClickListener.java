package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailMailSmallClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailMailSmallClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Mode 5: download the picture and mail it scaled to fit 320x240.
		PictureDetail.actionDownloadAndNextAction(detail, 5);
	}
}
