/*
 * Receives the result of cropping on the crop screen: it shows progress and starts a timed event,
 * then either reports an unusable picture or hands the cropped file on. With no next screen named,
 * the file's URI goes back to the caller as the action of a RESULT_OK intent. Otherwise the named
 * class is started with the URI and execute mode 13. After a non-null file, the board and view are
 * released and the crop screen finishes, even when the named class cannot be found.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.CropCallback;

final class PictureCropCallback implements CropCallback{
    final PictureCrop crop;

    PictureCropCallback(PictureCrop crop){
        this.crop = crop;
    }

    @Override
    public final void onStart() {
        crop.progressDialog.show();
        Analytics.logTimedEvent("PictureCrop.actionExecuteCut");
    }

    @Override
    public final void onCropped(File file, int width, int height) {
        crop.progressDialog.dismiss();
        // On a null file, only a message is shown and the crop screen stays open.
        if (file == null) {
            Toast.makeText(crop, R.string.this_picture_does_not_exist_or_the_picture_cannot_be_handled_by_this_application, Toast.LENGTH_LONG).show();
        } else {
            Uri uri = Uri.fromFile(file);
            if (crop.nextActivity == null) {
                Intent intent = new Intent(uri.toString());
                crop.setResult(Activity.RESULT_OK, intent);
            } else {
                try {
                    // Class.forName needs a fully qualified class name in nextActivity; a name
                    // that cannot be found shows a message instead of starting a screen.
                    Intent intent = new Intent(uri.toString(), uri, crop, Class.forName(crop.nextActivity));
                    intent.putExtra("executeMode", 13);
                    crop.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    Toast.makeText(crop, R.string.class_not_found_exception, Toast.LENGTH_SHORT).show();
                }
            }

            crop.cropBoard.releaseAll();
            crop.cropView.release();
            crop.finish();
            Analytics.endTimedEvent("PictureCrop.actionExecuteCut");
        }
    }
}
