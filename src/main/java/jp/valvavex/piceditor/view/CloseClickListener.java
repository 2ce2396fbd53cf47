/*
 * Closes the clipart selector with its slide-out animation.
 */
package jp.valvavex.piceditor.view;

import android.view.View;

/** 閉じるボタンのイベントリスナです. */
final class CloseClickListener implements View.OnClickListener {

	final ClipartSelectorView selector; // カテゴリ選択画面そのもの

	CloseClickListener(ClipartSelectorView selector) { this.selector = selector; }

	@Override
	public final void onClick(View v) {
		selector.hide();
	}

}
