/*
 * Lowers the cut screen's zoom by 0.1 on each click, passing the negative step to the same zoomBy
 * used to zoom in.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutZoomOutListener implements OnClickListener {

    final PictureCut cut;

    PictureCutZoomOutListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        PictureCut.zoomBy(this.cut, -0.1f);
    }
}
