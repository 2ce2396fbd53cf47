package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toolbar click handler that fits the sub editor's board to its height.
 */
final class SubEditorFitHeightListener implements OnClickListener {

    final SubEditor editor;

    SubEditorFitHeightListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // 高さに合わせる
        SubEditor.fitHeight(this.editor);
    }
}
