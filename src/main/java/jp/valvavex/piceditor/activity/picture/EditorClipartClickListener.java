/*
 * Calls MainEditor.showClipartSelector with category 0 on the held editor for each click, ignoring
 * the view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that shows the clipart list (category 0).
 */
final class EditorClipartClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorClipartClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // The background and stamp handlers call the same method with 4 and 3 instead.
        MainEditor.showClipartSelector(this.editor, 0);
    }
}
