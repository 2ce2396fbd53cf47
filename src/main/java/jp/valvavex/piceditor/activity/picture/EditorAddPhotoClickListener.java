/*
 * Forwards each click to MainEditor.showAddPhotoDialog for the editor given at construction, and
 * the clicked view is unused.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the add-photo dialog.
 */
final class EditorAddPhotoClickListener implements View.OnClickListener {
    /**
     * This is final, so every click acts on the same editor.
     */
    final MainEditor editor;

    EditorAddPhotoClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.showAddPhotoDialog(this.editor);
    }
}
