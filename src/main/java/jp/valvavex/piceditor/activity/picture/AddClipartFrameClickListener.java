package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class AddClipartFrameClickListener implements View.OnClickListener {
	final AddClipartFrame frame;

	AddClipartFrameClickListener(AddClipartFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void onClick(View v) {
		// Zooms the frame in.
		AddClipartFrame.actionZoomUp(frame);
	}
}
