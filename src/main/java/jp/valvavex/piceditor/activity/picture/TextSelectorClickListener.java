package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class TextSelectorClickListener implements OnClickListener {

    final TextSelector selector;

    TextSelectorClickListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // This uses the same selectView path as the item listener, passing the clicked view.
        this.selector.selectView(view);
    }
}
