package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FilterFrameClickListener implements View.OnClickListener {
	final FilterListCallback panel;

	FilterFrameClickListener(FilterListCallback panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// Passes the clicked view's Integer tag to Filter.actionFrame; other tag types throw.
		panel.filter.actionFrame((Integer)v.getTag());
	}
}
