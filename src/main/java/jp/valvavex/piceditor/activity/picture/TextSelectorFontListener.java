package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class TextSelectorFontListener implements OnClickListener {

    final TextSelector selector;

    TextSelectorFontListener(final TextSelector selector) {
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
