package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that rotates the picture a quarter turn.
 */
final class CropMirrorClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropMirrorClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.startBackgroundTask(this.crop);
    }
}
