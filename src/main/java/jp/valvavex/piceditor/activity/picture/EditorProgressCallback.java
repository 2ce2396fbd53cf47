/*
 * Mirrors an export's progress in the editor's progress dialog. Once a file is saved, it hands the
 * file to the editor by category.
 */
package jp.valvavex.piceditor.activity.picture;

import java.io.File;

import jp.valvavex.piceditor.view.ExportListener;

final class EditorProgressCallback implements ExportListener {
    final MainEditor editor;

    EditorProgressCallback(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onStart() {
        // Max and progress are reset to 0 so a previous run's values are not shown before the
        // first onProgress call.
        this.editor.progressDialog.setMax(0);
        this.editor.progressDialog.setProgress(0);
        this.editor.progressDialog.show();
    }

    @Override
    public final void onFinish() {
        this.editor.progressDialog.dismiss();
    }

    @Override
    public final void onProgress(int progress, int max) {
        // Max is set before progress on each update, so a new progress value above the old max is
        // not held down to it.
        this.editor.progressDialog.setMax(max);
        this.editor.progressDialog.setProgress(progress);
    }

    @Override
    public final void onSaved(int category, int clipartId, File file) {
        // Category 0 places the file as clipart, category 3 stamps it and category 4 makes it the
        // background. Other categories are ignored.
        switch (category) {
            case 0:
                this.editor.applyClipart(category, clipartId, file);
                break;
            case 3:
                this.editor.startStamping(file);
                break;
            case 4:
                MainEditor.applyBackground(this.editor, category, clipartId, file);
                break;
            default:
                break;
        }
    }
}
