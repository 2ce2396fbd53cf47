package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Toolbar click handler that sends clicks to the sub editor's redo.
 */
final class SubEditorRedoListener implements OnClickListener {

    final SubEditor editor;

    SubEditorRedoListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // リドゥする
        SubEditor.fitWidth(this.editor);
    }
}
