package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorFinishListener implements OnClickListener {

    final SubEditor editor;

    SubEditorFinishListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to commitBoard on the sub editor, and nothing is decided here.
        this.editor.commitBoard();
    }
}
