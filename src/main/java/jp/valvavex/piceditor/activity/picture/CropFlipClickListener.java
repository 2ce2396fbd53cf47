package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that finishes the crop.
 */
final class CropFlipClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropFlipClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.actionFinishCrop(this.crop);
    }
}
