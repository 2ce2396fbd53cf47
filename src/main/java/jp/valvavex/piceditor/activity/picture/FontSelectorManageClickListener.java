package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FontSelectorManageClickListener implements View.OnClickListener {
	final FontSelector selector;

	FontSelectorManageClickListener(FontSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		// Any click runs FontSelector.actionShowManager on the held selector.
		selector.actionShowManager();
	}
}
