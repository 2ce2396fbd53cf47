/*
 * Receives the result of resizing the picture for the crop screen. It stores the original and
 * resized file URIs and sizes on the crop activity. It then builds the crop board at the resized
 * size with the resized image as its target part, sets up the crop area, and starts a preview draw
 * whose end is handled by ImageResizeEditCallback.
 */
package jp.valvavex.piceditor.activity.picture;

import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.PartsGroup;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ResizeCallback;
import jp.valvavex.piceditor.image.ResizeResult;

final class ImageResizeCallback implements ResizeCallback {
    final PictureCrop crop;

    ImageResizeCallback(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onStart() {
        this.crop.progressDialog.show();
    }

    @Override
    public final void onResized(ResizeResult result) {
        // A null result means the image could not be read: it is reported and the screen closes.
        if (result == null) {
            this.crop.progressDialog.dismiss();
            Toast.makeText(this.crop, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
            this.crop.finish();
            return;
        }
        this.crop.inputUri = Uri.fromFile(result.originalFile);
        this.crop.imageWidth = result.originalWidth;
        this.crop.imageHeight = result.originalHeight;
        this.crop.outputUri = Uri.fromFile(result.resultFile);
        this.crop.outputWidth = result.resultWidth;
        this.crop.outputHeight = result.resultHeight;
        // The board is created after outputWidth and outputHeight are set, since it is sized from
        // them.
        this.crop.cropBoard = new PartsGroup(this.crop.cropView, this.crop.outputWidth, this.crop.outputHeight, 1);
        String outputPath = FileUtils.getPath(this.crop, this.crop.outputUri);
        File outputFile = new File(outputPath);
        this.crop.targetArea = new BitmapPart(this.crop.cropBoard, outputFile, false, null, false, 1);
        // initCropArea runs once cropBoard and targetArea are both set.
        PictureCrop.initCropArea(this.crop);
        this.crop.cropBoard.drawPreview(null, null, new ImageResizeEditCallback(this));
        // The dialog is dismissed once the preview draw has been started; the end of that draw is
        // signalled separately through ImageResizeEditCallback.
        this.crop.progressDialog.dismiss();
        Log.d("devuser", "PictureCrop.resizeImage");
    }
}
