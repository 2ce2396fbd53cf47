package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class TextSelectorHistoryClickListener implements OnClickListener {

    final TextSelector selector;

    TextSelectorHistoryClickListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // A history row: its font, kind and colours are taken from the clicked view.
        TextSelector.selectHistory(this.selector, view);
    }
}
