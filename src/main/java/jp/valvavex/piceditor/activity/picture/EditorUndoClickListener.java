/*
 * Wires a button to MainEditor.undo for the editor given at construction; the clicked view is
 * ignored.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

final class EditorUndoClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorUndoClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.undo(this.editor);
    }
}
