/*
 * Forwards each click to MainEditor.openTextSelector on the editor given at construction, and the
 * clicked view is unused.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the text selector.
 */
final class EditorTextClickListener implements View.OnClickListener {
    /**
     * This is final, so all clicks target the same editor.
     */
    final MainEditor editor;

    EditorTextClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.openTextSelector(this.editor);
    }
}
