/*
 * Switches the picture list to newest-first order through selectOrder(true), which restarts at
 * page 0.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class NewOrderClickListener implements View.OnClickListener {
	final PictureList list;

	NewOrderClickListener(PictureList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		list.selectOrder(true);
	}
}
