package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that zooms the editor out.
 */
final class AddClipartMenuClickListener implements View.OnClickListener {
    final MainEditor editor;

    AddClipartMenuClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.zoomOut(this.editor);
    }
}
