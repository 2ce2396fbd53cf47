package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that flips in the editor.
 */
final class EditorFlipClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorFlipClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyFlip();
    }
}
