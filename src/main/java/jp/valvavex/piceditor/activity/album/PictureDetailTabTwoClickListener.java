package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailTabTwoClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailTabTwoClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Tabs are numbered 1 to 5. This button selects tab 2.
		PictureDetail.actionDownloadAndNextAction(detail, 2);
	}
}
