package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Zooms the crop view in by a step of 0.1 per click.
 */
final class CropZoomInClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropZoomInClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.changeZoom(this.crop, 0.1F);
    }
}
