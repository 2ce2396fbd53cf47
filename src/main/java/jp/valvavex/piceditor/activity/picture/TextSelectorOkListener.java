package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class TextSelectorOkListener implements OnClickListener {

    final TextSelector selector;

    TextSelectorOkListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to returnToParent for the text selector, and no state is held.
        TextSelector.returnToParent(this.selector);
    }
}
