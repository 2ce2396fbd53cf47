/*
 * Brackets a crop board change with the crop screen's busy state, and redraws the crop view before
 * the busy state ends.
 */
package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

final class CropEditCallback implements ChangeListener {
    final PictureCrop crop;

    CropEditCallback(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onBegin() {
        this.crop.onBusyStart();
    }

    @Override
    public final void onEnd() {
        this.crop.cropView.invalidate();
        this.crop.onBusyEnd();
    }
}
