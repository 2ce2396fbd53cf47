package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that fits the board to the height.
 */
final class EditorFitHeightClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorFitHeightClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.fitToHeight(this.editor);
    }
}
