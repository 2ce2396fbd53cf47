package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FontSelectorButtonClickListener implements View.OnClickListener {
	final FontSelector selector;

	FontSelectorButtonClickListener(FontSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		// Any click runs FontSelector.actionShowManager on the held selector.
		selector.actionShowManager();
	}
}
