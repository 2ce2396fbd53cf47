package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class TextSelectorStyleListener implements OnClickListener {

    final TextSelector selector;

    TextSelectorStyleListener(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to showFontActivity for the text selector, and no state is held.
        TextSelector.showFontActivity(this.selector);
    }
}
