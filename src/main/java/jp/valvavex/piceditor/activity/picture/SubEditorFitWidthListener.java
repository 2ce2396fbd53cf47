package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toolbar click handler that fits the sub editor's board to its width.
 */
final class SubEditorFitWidthListener implements OnClickListener {

    final SubEditor editor;

    SubEditorFitWidthListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // 幅に合わせる
        SubEditor.fitWidth(this.editor);
    }
}
