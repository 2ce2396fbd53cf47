package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorUndoListener implements OnClickListener {

    final SubEditor editor;

    SubEditorUndoListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to undo on the sub editor, and no state is held here.
        SubEditor.undo(this.editor);
    }
}
