package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailNextClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailNextClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Passes 1 for next. The Prev listener passes 0.
		PictureDetail.actionShowMenu(detail, 1);
	}
}
