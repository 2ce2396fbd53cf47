package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailMailLargeClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailMailLargeClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Mode 3: download the picture and mail it at its original size.
		PictureDetail.actionDownloadAndNextAction(detail, 3);
	}
}
