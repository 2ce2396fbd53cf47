/*
 * Forwards any click to Dashboard.actionShowMyAlbums for the dashboard passed at construction; the
 * clicked view is not read.
 */
package jp.valvavex.piceditor.activity;

import android.view.View;

final class DashboardAlbumClickListener implements View.OnClickListener {
	final Dashboard dashboard;

	DashboardAlbumClickListener(Dashboard dashboard) {
		this.dashboard = dashboard;
	}

	@Override
	public final void onClick(View v) {
		Dashboard.actionShowMyAlbums(dashboard);
	}
}
