/*
 * Opens the url fixed at construction with an ACTION_VIEW intent started from the dashboard, so
 * the system chooses which app handles it.
 */
package jp.valvavex.piceditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class NoticeLinkClickListener implements View.OnClickListener {
	final Dashboard dashboard;
	private final String url;

	NoticeLinkClickListener(Dashboard dashboard, String url) {
		this.dashboard = dashboard;
		this.url = url;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		dashboard.startActivity(intent);
	}
}
