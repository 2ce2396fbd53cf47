/*
 * Forwards each click to PictureCrop.actionFinishCrop for the crop held since construction,
 * ignoring the clicked view.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that finishes the crop.
 */
final class CropFinishClickListener implements View.OnClickListener {
    /**
     * This is fixed at construction, and the listener never switches to another crop.
     */
    final PictureCrop crop;

    CropFinishClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.actionFinishCrop(this.crop);
    }
}
