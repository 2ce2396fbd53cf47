/*
 * Passes the checkbox's new checked state to PostPicture.actionToggleUpload; the clicked view must
 * be a CheckBox, or the cast throws.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;
import android.widget.CheckBox;

final class PostPictureCheckBoxClick implements View.OnClickListener {
	final PostPicture picture;

	PostPictureCheckBoxClick(PostPicture picture) {
		this.picture = picture;
	}

	@Override
	public final void onClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		PostPicture.actionToggleUpload(picture, checkBox.isChecked());
	}
}
