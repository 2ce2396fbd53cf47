/*
 * Receives the result of cropping a picture for a clipart frame. onStart shows the frame's
 * progress dialog. onCropped either reports that there is no result, or passes the file on to
 * build the framed image. The crop rectangle given at construction is compared against the frame's
 * work image size to find how far it reaches past each edge.
 */
package jp.valvavex.piceditor.activity.picture;

import android.graphics.RectF;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.CropCallback;

final class AddClipartFileCallback implements CropCallback {

    private final RectF cropRect;

    final AddClipartFrame frame;

    /**
     * コンストラクタ
     */
    AddClipartFileCallback(final AddClipartFrame frame, final RectF cropRect) {
        this.frame = frame;
        this.cropRect = cropRect;
    }

    /**
     * 開始時の処理
     */
    public final void onStart() {
        // プログレスバーを表示する
        this.frame.progressDialog.show();
    }

    /**
     * 処理後の処理
     */
    public final void onCropped(final File file, final int width, final int height) {
        // A null file means cropping produced nothing, so the dialog closes, a long toast is shown
        // and no clipart is made.
        if (file == null) {
            this.frame.progressDialog.dismiss();
            Toast.makeText(this.frame, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
        } else {
            // Each overhang is 0 when that edge lies inside the image. Left and top keep their
            // negative value, and right and bottom take the excess. Example: with workImageWidth
            // 400 and a rect from -20 to 450, cropLeft is -20 and cropRight is 50.
            final float cropLeft = this.cropRect.left < 0 ? this.cropRect.left : 0;
            final float cropTop = this.cropRect.top < 0 ? this.cropRect.top : 0;
            final float cropRight = this.cropRect.right > this.frame.workImageWidth ? this.cropRect.right - this.frame.workImageWidth : 0;
            final float cropBottom = this.cropRect.bottom > this.frame.workImageHeight ? this.cropRect.bottom - this.frame.workImageHeight : 0;

            AddClipartFrame.executeCreateNewImageWithFrame(
                    this.frame,
                    file,
                    width,
                    height,
                    this.cropRect,
                    cropLeft,
                    cropTop,
                    cropRight,
                    cropBottom);
        }
    }

}
