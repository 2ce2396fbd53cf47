/*
 * Drives the sub editor's progress dialog through an export and places the saved file. onStart
 * resets and shows the dialog, onProgress moves it, onFinish dismisses it, and onSaved passes
 * category 0 files to placeClipart.
 */
package jp.valvavex.piceditor.activity.picture;

import java.io.File;

import jp.valvavex.piceditor.view.ExportListener;

final class SubEditorProgressCallback implements ExportListener {

    final SubEditor editor;

    SubEditorProgressCallback(final SubEditor editor) {
        this.editor = editor;
    }

    /**
     * 開始時の処理
     */
    public final void onStart() {

        // プログレスバーを表示する
        this.editor.progressDialog.setMax(0);
        this.editor.progressDialog.setProgress(0);
        this.editor.progressDialog.show();
    }

    /**
     * 終了時の処理
     */
    public final void onFinish() {
        // プログレスバーを終了する
        this.editor.progressDialog.dismiss();
    }

    /**
     * 処理後の処理
     */
    public final void onSaved(final int category, final int clipartId, final File file) {
        // Only category 0 places the saved file as clipart, and any other category is ignored here.
        switch (category) {
        case 0:
            SubEditor.placeClipart(this.editor, file);
            break;
        default:
            break;
        }
    }

    /**
     * 処理中の処理
     */
    public final void onProgress(final int progress, final int max) {

        // プログレスバーの更新をする
        this.editor.progressDialog.setMax(max);
        // The max goes first because the bar clamps progress to its max, which onStart left at 0.
        this.editor.progressDialog.setProgress(progress);
    }
}
