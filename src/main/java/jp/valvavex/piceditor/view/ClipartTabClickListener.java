/*
 * Switches the clipart grid to the tab that was tapped.
 */
package jp.valvavex.piceditor.view;

import android.view.View;

/** タブをクリックした際に実行されるイベントリスナです. */
final class ClipartTabClickListener implements View.OnClickListener {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの

	ClipartTabClickListener(ClipartSelectorView selector) { this.selector = selector; }

	@Override
	public final void onClick(View v) {
		ClipartItemView itemView = (ClipartItemView ) v;
		
		// The tag is the Integer index given to the tab in showItems.
		selector.selectItem((Integer) itemView.getTag());
	}

}
