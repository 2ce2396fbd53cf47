package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that finishes the picture.
 */
final class EditorFlipClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorFlipClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.save(this.editor);
    }
}
