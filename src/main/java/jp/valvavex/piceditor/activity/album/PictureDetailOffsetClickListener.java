package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailOffsetClickListener implements View.OnClickListener {
	final PictureDetail detail;
	
	private final int index;

	PictureDetailOffsetClickListener(PictureDetail detail, int index) {
		this.detail = detail;
		this.index = index;
	}

	public final void onClick(View v) {
		// index is fixed at creation and passed as the user id.
		PictureDetail.actionShowUser(detail, index);
	}
}
