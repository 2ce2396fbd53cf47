package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailCommenterClickListener implements View.OnClickListener {
	final PictureDetail detail;
	
	private final int userId;

	PictureDetailCommenterClickListener(PictureDetail detail, int userId) {
		this.detail = detail;
		this.userId = userId;
	}

	public final void onClick(View v) {
		// Opens the profile of the comment's author; userId is fixed at creation.
		PictureDetail.actionShowUser(detail, userId);
	}
}
