package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Grows the crop by a step of 0.1 per click.
 */
final class CropScaleUpClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropScaleUpClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.changeZoom(this.crop, 0.1F);
    }
}
