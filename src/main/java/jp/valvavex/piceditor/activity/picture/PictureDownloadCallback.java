/*
 * Shows download progress in the editor's progress dialog. On completion it either opens the
 * downloaded file in PicturePreview or shows a toast for the error.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.FileDownloadListener;

/**
 * Handles the download of the picture picked from an album. On success it shows the picture in a
 * preview and closes the editor.
 */
final class PictureDownloadCallback implements FileDownloadListener {
    final MainEditor editor;

    PictureDownloadCallback(MainEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onProgress(Integer progress, Integer max) {
        this.editor.progressDialog.setMax(max);
        this.editor.progressDialog.setProgress(progress);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(int code, File file) {
        this.editor.progressDialog.dismiss();
        // Code 200 opens the preview, 0 is reported as a failed connection, and any other code as
        // a server error; the dialog has been dismissed first in all three cases.
        if (code == 200) {
            Intent previewIntent = new Intent(this.editor, PicturePreview.class);
            previewIntent.setData(Uri.fromFile(file));
            // The preview is started before finish, so the editor closes only once the next screen
            // has been launched.
            this.editor.startActivity(previewIntent);
            this.editor.finish();
        } else if (code == 0) {
            Toast.makeText(this.editor, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.editor, R.string.error_server, Toast.LENGTH_SHORT).show();
        }
    }
}
