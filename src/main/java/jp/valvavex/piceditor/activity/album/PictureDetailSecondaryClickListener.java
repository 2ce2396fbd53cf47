package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailSecondaryClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailSecondaryClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionPostSns(detail);
	}
}
