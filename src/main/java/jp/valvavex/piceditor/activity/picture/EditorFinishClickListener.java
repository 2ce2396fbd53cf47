/*
 * Calls applyCanvasResult on the held editor for each click, ignoring the clicked view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that applies the canvas result.
 */
final class EditorFinishClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorFinishClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // This is an instance call, unlike the static MainEditor helpers that the sibling handlers
        // use.
        this.editor.applyCanvasResult();
    }
}
