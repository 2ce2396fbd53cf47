package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailPrevClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailPrevClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Passes 0 for previous. The Next listener passes 1.
		PictureDetail.actionShowMenu(detail, 0);
	}
}
