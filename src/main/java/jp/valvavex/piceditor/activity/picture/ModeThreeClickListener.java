package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that shows the stamp list (category 3).
 */
final class ModeThreeClickListener implements View.OnClickListener {
    final MainEditor editor;

    ModeThreeClickListener(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        MainEditor.showClipartSelector(this.editor, 3);
    }
}
