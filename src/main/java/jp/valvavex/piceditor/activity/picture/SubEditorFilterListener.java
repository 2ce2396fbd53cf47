package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorFilterListener implements OnClickListener {

    final SubEditor editor;

    SubEditorFilterListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to openFilter on the sub editor, and no state is held here.
        SubEditor.openFilter(this.editor);
    }
}
