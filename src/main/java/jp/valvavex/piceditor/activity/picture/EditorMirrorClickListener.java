package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that mirrors in the editor.
 */
final class EditorMirrorClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorMirrorClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyMirror();
    }
}
