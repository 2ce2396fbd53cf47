package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class FontsManagerOkClickListener implements View.OnClickListener {
	final FontsManager manager;

	FontsManagerOkClickListener(FontsManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
		// Any click runs FontsManager.actionReturnToParent on the held manager.
		manager.actionReturnToParent();
	}
}
