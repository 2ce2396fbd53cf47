/*
 * Finishes the sub editor activity from a dialog button, and the button that was pressed does not
 * change the outcome.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SubEditorExitListener implements OnClickListener {

    final SubEditor editor;

    SubEditorExitListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        // 画面を終了する
        this.editor.finish();
    }
}
