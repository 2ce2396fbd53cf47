package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that undoes one step in the editor.
 */
final class EditorUndoStepClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorUndoStepClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.undoStep();
    }
}
