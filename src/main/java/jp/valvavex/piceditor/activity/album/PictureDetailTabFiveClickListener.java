package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailTabFiveClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailTabFiveClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Tabs are numbered 1 to 5. This button selects tab 5.
		PictureDetail.actionDownloadAndNextAction(detail, 5);
	}
}
