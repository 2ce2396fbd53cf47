/*
 * Wires a button to MainEditor.save for the editor given at construction; the clicked view is not
 * used.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that finishes the picture.
 */
final class EditorSaveClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorSaveClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.save(this.editor);
    }
}
