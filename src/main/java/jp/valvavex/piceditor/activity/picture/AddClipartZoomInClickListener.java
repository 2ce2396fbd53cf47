/*
 * Forwards any click to the static AddClipartFrame.actionZoomUp with the frame given at
 * construction; the view is ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class AddClipartZoomInClickListener implements View.OnClickListener {
	final AddClipartFrame frame;

	AddClipartZoomInClickListener(AddClipartFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void onClick(View v) {
		// Zooms the frame in.
		AddClipartFrame.actionZoomUp(frame);
	}
}
