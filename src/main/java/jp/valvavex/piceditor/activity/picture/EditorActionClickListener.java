package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that runs the editor's current action.
 */
final class EditorActionClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorActionClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.performAction();
    }
}
