package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FilterTagRemoveClickListener implements View.OnClickListener {
	final FilterResponseHandler panel;

	FilterTagRemoveClickListener(FilterResponseHandler panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// Passes the clicked view's Integer tag to Filter.setStampTag; other tag types throw.
		panel.filter.actionFrame((Integer)v.getTag());
	}
}
