/*
 * Steps back one page unless pageOffset is already 0, where it only shows the no-more-data toast;
 * otherwise it requests loadPage(-1) and logs the event.
 */
package jp.valvavex.piceditor.activity.album;

import android.view.View;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;

final class PrevPageClickListener implements View.OnClickListener {
	final PictureList list;

	PrevPageClickListener(PictureList list) {
		this.list = list;
	}

	public final void onClick(View v) {
		if (list.pageOffset == 0) {
			Toast.makeText(list, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		} else {
			list.loadPage(-1);
			Analytics.logEvent("PictureList.actionShowPrevious");
		}
	}
}
