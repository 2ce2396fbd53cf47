/*
 * Accepts clicks and does nothing, so a view can hold a listener without any effect from it.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 何も処理しないリスナ
 */
final class SubEditorNoOpListener implements OnClickListener {

    final SubEditor editor;

    SubEditorNoOpListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
    }
}
