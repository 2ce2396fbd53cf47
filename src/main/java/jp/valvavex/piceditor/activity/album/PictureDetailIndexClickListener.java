package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PictureDetailIndexClickListener implements View.OnClickListener {
	final PictureDetail detail;

	private final int index;

	PictureDetailIndexClickListener(PictureDetail detail, int index) {
		this.detail = detail;
		this.index = index;
	}

	public final void onClick(View v) {
		// index is fixed when the listener is created, not read at click time.
		PictureDetail.actionShowCommentForm(detail, index);
	}
}
