package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailNavClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int index;

	PictureDetailNavClickListener(PictureDetail detail, int index) {
		this.detail = detail;
		this.index = index;
	}

	public final void onClick(View v) {
		// Makes the same call as PictureDetailOffsetClickListener, passing index to
		// actionShowUser.
		PictureDetail.actionShowUser(detail, index);
	}
}
