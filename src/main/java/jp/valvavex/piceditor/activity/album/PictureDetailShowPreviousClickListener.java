/*
 * Forwards any click to PictureDetail.actionShowPrevious for the detail screen given at
 * construction; view ignored.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailShowPreviousClickListener implements View.OnClickListener {
	final PictureDetail detail;
	PictureDetailShowPreviousClickListener(PictureDetail detail) {
		this.detail = detail;
	}
	@Override
	public final void onClick(View v) {
		PictureDetail.actionShowPrevious(detail);
	}
}
