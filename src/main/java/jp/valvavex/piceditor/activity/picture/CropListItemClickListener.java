/*
 * Applies the area shape chosen in the crop area list, using the row position as the shape index,
 * and then closes that list's dialog.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.widget.AdapterView;

final class CropListItemClickListener implements AdapterView.OnItemClickListener {
    final PictureCrop crop;

    CropListItemClickListener(PictureCrop crop) {
        this.crop = crop;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PictureCrop.changeAreaShape(this.crop, position);
        this.crop.areaDialog.dismiss();
    }
}
