/*
 * Calls Dashboard.confirmCreate with 2 on every click, the option DashboardDiscardClick maps to
 * picking from the gallery.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardGalleryClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardGalleryClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.confirmCreate(dashboard, 2);
	}
}
