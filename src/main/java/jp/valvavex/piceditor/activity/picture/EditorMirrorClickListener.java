package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that undoes the last editor change.
 */
final class EditorMirrorClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorMirrorClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.undo(this.editor);
    }
}
