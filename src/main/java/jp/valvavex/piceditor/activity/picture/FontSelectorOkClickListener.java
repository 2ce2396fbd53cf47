package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FontSelectorOkClickListener implements View.OnClickListener {
	final FontSelector selector;

	FontSelectorOkClickListener(FontSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		// Any click on the bound view runs FontSelector.actionReturnToParent.
		selector.actionReturnToParent();
	}
}
