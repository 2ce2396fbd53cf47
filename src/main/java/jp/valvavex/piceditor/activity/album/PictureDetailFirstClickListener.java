package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailFirstClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailFirstClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// Jumps to offset 0 whatever picture is shown.
		PictureDetail.actionShowUser(detail, 0);
	}
}
