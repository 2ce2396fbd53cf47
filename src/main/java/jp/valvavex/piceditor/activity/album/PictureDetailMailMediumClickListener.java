package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailMailMediumClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailMailMediumClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Mode 4: download the picture and mail it scaled to fit 640x480.
		PictureDetail.actionDownloadAndNextAction(detail, 4);
	}
}
