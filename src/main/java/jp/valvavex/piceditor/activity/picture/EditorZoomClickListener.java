package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that zooms in the editor.
 */
final class EditorZoomClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorZoomClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyZoom();
    }
}
