package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the add-clipart tool.
 */
final class AddClipartMenuClickListener implements View.OnClickListener {
    final MainEditor editor;

    AddClipartMenuClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        this.editor.applyToolAddClipart();
    }
}
