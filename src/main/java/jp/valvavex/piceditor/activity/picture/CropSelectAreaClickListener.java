package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that opens the list of crop areas.
 */
final class CropSelectAreaClickListener implements View.OnClickListener {
    final PictureCrop crop;

    CropSelectAreaClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onClick(View view) {
        PictureCrop.actionShowAreaListDialog(this.crop);
    }
}
