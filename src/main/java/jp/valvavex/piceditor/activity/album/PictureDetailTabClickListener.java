package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailTabClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailTabClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionShowCommentForm(detail, 0);
	}
}
