package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that puts the editor into operation mode 4.
 */
final class ModeFourClickListener implements View.OnClickListener {
    final MainEditor editor;

    ModeFourClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyOperationMode(4);
    }
}
