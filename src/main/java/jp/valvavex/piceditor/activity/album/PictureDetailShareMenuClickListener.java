package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailShareMenuClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailShareMenuClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Passes 1 for the share menu (mail sizes, SNS). The download menu listener passes 0.
		PictureDetail.actionShowMenu(detail, 1);
	}
}
