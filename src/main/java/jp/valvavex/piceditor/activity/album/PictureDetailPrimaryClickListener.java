package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailPrimaryClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailPrimaryClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionShowPrevious(detail);
	}
}
