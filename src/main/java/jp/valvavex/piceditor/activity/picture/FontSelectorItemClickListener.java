/*
 * Forwards a tap on a font grid item to its FontSelector; only the position is used, and the view
 * and row id are ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;

final class FontSelectorItemClickListener implements AdapterView.OnItemClickListener {
	final FontSelector selector;

	FontSelectorItemClickListener(FontSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is passed straight to FontSelector.actionSelectFont.
		selector.actionSelectFont(position);
	}
}
