package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that rotates in the editor.
 */
final class EditorRotateClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorRotateClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyRotate();
    }
}
