package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorSaveListener implements OnClickListener {

    final SubEditor editor;

    SubEditorSaveListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to saveImage on the sub editor, and no state is held.
        SubEditor.saveImage(this.editor);
    }
}
