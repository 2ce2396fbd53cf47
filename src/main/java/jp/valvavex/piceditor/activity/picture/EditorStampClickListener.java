/*
 * Calls MainEditor.showClipartSelector with category 3 on the held editor for each click, ignoring
 * the view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that shows the stamp list (category 3).
 */
final class EditorStampClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorStampClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // The clipart and background handlers call the same method with 0 and 4 instead.
        MainEditor.showClipartSelector(this.editor, 3);
    }
}
