/*
 * Forwards any click to PictureDetail.actionPostSns for the detail screen given at construction.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailSnsClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailSnsClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionPostSns(detail);
	}
}
