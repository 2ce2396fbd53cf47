package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that puts the editor into operation mode 0.
 */
final class ModeZeroClickListener implements View.OnClickListener {
    final MainEditor editor;

    ModeZeroClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyOperationMode(0);
    }
}
