/*
 * Shows the text on the selector as it is typed, by passing the whole current text to showText on
 * every change. The before and after callbacks do nothing.
 */
package jp.valvavex.piceditor.activity.picture;

import android.text.Editable;
import android.text.TextWatcher;

final class TextSelectorTextWatcher implements TextWatcher {

    final TextSelector selector;

    TextSelectorTextWatcher(final TextSelector selector) {
        this.selector = selector;
    }

    /**
     * テキストが変更された時の処理
     */
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
        // The full text is sent, not the changed span; typing "b" after "a" sends "ab".
        this.selector.showText(s.toString());
    }

    /**
     * テキスト変更前の処理
     */
    public final void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {

    }

    /**
     * テキスト変更後の処理
     */
    public final void afterTextChanged(final Editable s) {

    }
}
