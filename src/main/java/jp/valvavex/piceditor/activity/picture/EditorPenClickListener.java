/*
 * Forwards each click to MainEditor.openPenSelector on the editor given at construction, and the
 * view is unused.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the pen selector.
 */
final class EditorPenClickListener implements View.OnClickListener {
    /**
     * This is final, so all clicks target the same editor.
     */
    final MainEditor editor;

    EditorPenClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.openPenSelector(this.editor);
    }
}
