/*
 * Switches the picture list to popular order through selectOrder(false), which restarts at page 0.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

final class PopularOrderClickListener implements View.OnClickListener {
	final PictureList list;

	PopularOrderClickListener(PictureList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		list.selectOrder(false);
	}
}
