package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FilterTagClickListener implements View.OnClickListener {
	final FilterResponseHandler	panel;

	FilterTagClickListener(FilterResponseHandler panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		// The view's tag must hold an Integer, or the cast throws ClassCastException.
		panel.filter.actionEffect((Integer) v.getTag());
	}
}
