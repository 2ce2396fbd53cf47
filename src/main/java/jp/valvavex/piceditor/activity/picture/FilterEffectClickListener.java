/*
 * Sends a click to the panel's filter, passing the clicked view's tag to actionEffect; the tag
 * must be an Integer.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FilterEffectClickListener implements View.OnClickListener {
	final FilterListCallback	panel;

	FilterEffectClickListener(FilterListCallback panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		panel.filter.actionEffect((Integer) v.getTag());
	}
}
