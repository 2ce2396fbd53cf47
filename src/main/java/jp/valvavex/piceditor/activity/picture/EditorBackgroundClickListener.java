/*
 * Calls MainEditor.showClipartSelector with category 4 on the held editor for each click, ignoring
 * the view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that shows the background list (category 4).
 */
final class EditorBackgroundClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorBackgroundClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // The stamp and clipart handlers call the same method with 3 and 0 instead.
        MainEditor.showClipartSelector(this.editor, 4);
    }
}
