package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that fits the board to the width.
 */
final class EditorFitWidthClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorFitWidthClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.fitToWidth(this.editor);
    }
}
