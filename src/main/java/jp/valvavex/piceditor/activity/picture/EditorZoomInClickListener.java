/*
 * Forwards each click to MainEditor.zoomIn on the editor held since construction, ignoring the
 * clicked view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that zooms the editor in.
 */
final class EditorZoomInClickListener implements View.OnClickListener {
    final MainEditor editor;

    EditorZoomInClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        // The zoom-out handler mirrors this call with MainEditor.zoomOut.
        MainEditor.zoomIn(this.editor);
    }
}
