package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorClipartListener implements OnClickListener {

    final SubEditor editor;

    SubEditorClipartListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to showClipartSelector on the sub editor, and no state is held here.
        SubEditor.showClipartSelector(this.editor);
    }
}
