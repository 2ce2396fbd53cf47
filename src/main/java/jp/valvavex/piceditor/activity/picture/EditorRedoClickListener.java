package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that redoes the last undone editor change.
 */
final class EditorRedoClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorRedoClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.redo();
    }
}
