/*
 * Drives the frame screen's progress dialog during an export and hands the saved file back.
 * onStart resets and shows the dialog, onProgress moves it, onFinish dismisses it, and onSaved
 * forwards only category 1.
 */
package jp.valvavex.piceditor.activity.picture;

import java.io.File;

import jp.valvavex.piceditor.view.ExportListener;

final class AddClipartFrameProgressCallback implements ExportListener {

    final AddClipartFrame frame;

    AddClipartFrameProgressCallback(final AddClipartFrame frame) {
        this.frame = frame;
    }

    /**
     * 開始時の処理
     */
    public final void onStart() {

        // プログレスバーを表示する
        this.frame.progressDialog.setMax(0);
        this.frame.progressDialog.setProgress(0);
        this.frame.progressDialog.show();
    }

    /**
     * 終了時の処理
     */
    public final void onFinish() {
        // プログレスバーを終了する
        this.frame.progressDialog.dismiss();
    }

    /**
     * 処理後の処理
     */
    public final void onSaved(final int category, final int clipartId, final File file) {
        // Only category 1 (frames) places the file, with its id passed along, and any other
        // category is ignored.
        switch (category) {
        case 1:
            AddClipartFrame.resultForRequestClipart(this.frame, category, clipartId, file);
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
        this.frame.progressDialog.setMax(max);
        // The max is set before the progress because the bar clamps progress to its max, which
        // onStart left at 0. Otherwise 30 of 120 would be cut to 0.
        this.frame.progressDialog.setProgress(progress);
    }
}
