/*
 * Forwards each click to MainEditor.openFilter on the editor held since construction, and the
 * clicked view is unused.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the filter screen.
 */
final class EditorFilterClickListener implements View.OnClickListener {
    /**
     * This is final, so each listener serves exactly one editor.
     */
    final MainEditor editor;

    EditorFilterClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.openFilter(this.editor);
    }
}
