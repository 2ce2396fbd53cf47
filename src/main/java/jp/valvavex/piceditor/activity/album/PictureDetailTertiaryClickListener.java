package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailTertiaryClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailTertiaryClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionUpdate(detail);
	}
}
