/*
 * Forwards each click to MainEditor.zoomOut on the editor held since construction, ignoring the
 * clicked view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that zooms the editor out.
 */
final class EditorZoomOutClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorZoomOutClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // The zoom-in handler mirrors this call with MainEditor.zoomIn.
        MainEditor.zoomOut(this.editor);
    }
}
