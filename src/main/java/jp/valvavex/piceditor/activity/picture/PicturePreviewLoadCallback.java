/*
 * Receives the result of resizing the picture for the preview screen and shows the dialog while it
 * runs. A result stores the original and resized files, as URIs with their sizes, on the preview,
 * then displays the resized image. A null result sends the user back to the editor instead.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.ResizeCallback;
import jp.valvavex.piceditor.image.ResizeResult;

final class PicturePreviewLoadCallback implements ResizeCallback {

    final PicturePreview preview;

    /**
     * コンストラクタ
     */
    PicturePreviewLoadCallback(final PicturePreview preview) {
        this.preview = preview;
    }

    /**
     * 開始時の処理
     */
    public final void onStart() {
        // プログレスバーを表示する
        this.preview.progressDialog.show();
    }

    /**
     * 処理後の処理
     */
    public final void onResized(final ResizeResult result) {

        // A null result means the image could not be read: it is reported and the screen goes back
        // to the editor, as Back does.
        if (result == null) {
            this.preview.progressDialog.dismiss();
            Toast.makeText(this.preview, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
            this.preview.startActivity(new Intent(this.preview, MainEditor.class));
            this.preview.finish();
            return;
        }

        // The original and the work copy are kept as separate URI and size pairs, and only the
        // work copy is put on screen below.
        this.preview.originalUri = Uri.fromFile(result.originalFile);
        this.preview.originalWidth = result.originalWidth;
        this.preview.originalHeight = result.originalHeight;
        this.preview.workUri = Uri.fromFile(result.resultFile);
        this.preview.workWidth = result.resultWidth;
        this.preview.workHeight = result.resultHeight;

        // The image is set before the dialog closes, so the picture is already in place when the
        // dialog goes.
        this.preview.previewImage.setImageURI(this.preview.workUri);

        // プログレスバーを停止する
        this.preview.progressDialog.dismiss();
    }

}
