/*
 * Forwards any click to PictureDetail.actionUpdate for the detail screen given at construction.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailUpdateClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailUpdateClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionUpdate(detail);
	}
}
