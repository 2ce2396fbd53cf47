/*
 * Closes the dialog whose button was pressed, whichever button it was, and leaves the sub editor
 * screen open.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SubEditorDialogDismissListener implements OnClickListener {

    final SubEditor editor;

    SubEditorDialogDismissListener(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final DialogInterface dialog, final int which) {
        // ダイアログを閉じる
        dialog.dismiss();
    }
}
