package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailOwnerClickListener implements View.OnClickListener {
	final PictureDetail detail;

	PictureDetailOwnerClickListener(PictureDetail detail) {
		this.detail = detail;
	}

	public final void onClick(View v) {
		// 0 stands for the owner of the picture shown.
		PictureDetail.actionShowUser(detail, 0);
	}
}
