package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that rotates the picture a quarter turn.
 */
final class CropRotateClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropRotateClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.actionRotate(this.crop);
    }
}
