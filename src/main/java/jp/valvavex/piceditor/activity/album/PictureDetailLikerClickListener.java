package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailLikerClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int userId;

	PictureDetailLikerClickListener(PictureDetail detail, int userId) {
		this.detail = detail;
		this.userId = userId;
	}

	public final void onClick(View v) {
		// Opens the profile of the user who gave the like, as PictureDetailCommenterClickListener
		// does for a comment's author.
		PictureDetail.actionShowUser(detail, userId);
	}
}
