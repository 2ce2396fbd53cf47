/*
 * Dialog button handler that asks the FontsManager to download the font item it was built with;
 * the dialog and the button pressed are ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;

import jp.valvavex.piceditor.JsonMap;

final class FontDownloadClickListener implements DialogInterface.OnClickListener {
	final FontsManager	manager;
	private final JsonMap				item;

	FontDownloadClickListener(FontsManager manager, JsonMap item) {
		this.manager = manager;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		manager.downloadFont(item);
	}
}
