package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class SubEditorZoomOutListener implements OnClickListener {

    final SubEditor editor;

    SubEditorZoomOutListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to zoomOut on the sub editor, and no state is held.
        SubEditor.zoomOut(this.editor);
    }
}
