/*
 * Forwards a tap on a font list row to its FontsManager after logging a debug line; the clicked
 * view and row id are not used.
 */
package jp.valvavex.piceditor.activity.picture;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

final class FontsManagerItemClickListener implements AdapterView.OnItemClickListener {
	final FontsManager manager;

	FontsManagerItemClickListener(FontsManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("kazino", "click");
		// The list position is passed unchanged to FontsManager.actionSelectFont.
		manager.actionSelectFont(position);
	}
}
