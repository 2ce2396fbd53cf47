/*
 * Requests the page after the current offset with loadPage(1), which moves pageOffset only once
 * the response holds pictures, then logs the event.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;

import jp.valvavex.piceditor.image.Analytics;

final class NextPageClickListener implements View.OnClickListener {
	final PictureList list;

	NextPageClickListener(PictureList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		list.loadPage(1);
		Analytics.logEvent("PictureList.actionShowNext");
	}
}
