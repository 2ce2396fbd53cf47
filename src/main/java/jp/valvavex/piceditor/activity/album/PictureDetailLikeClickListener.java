/*
 * Forwards any click to PictureDetail.actionSendLike for the detail screen given at construction.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailLikeClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailLikeClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionSendLike(detail);
	}
}
