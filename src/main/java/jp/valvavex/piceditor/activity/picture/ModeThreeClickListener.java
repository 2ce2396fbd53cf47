package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that puts the editor into operation mode 3.
 */
final class ModeThreeClickListener implements View.OnClickListener {
    final MainEditor editor;

    ModeThreeClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyOperationMode(3);
    }
}
