/*
 * Forwards any click to PictureDetail.actionShowNext for the detail screen given at construction.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailShowNextClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailShowNextClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionShowNext(detail);
	}
}
