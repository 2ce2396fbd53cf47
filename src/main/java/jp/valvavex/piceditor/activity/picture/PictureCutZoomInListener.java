/*
 * Raises the cut screen's zoom by a step of 0.1 on each click, through PictureCut.zoomBy.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutZoomInListener implements OnClickListener {

    final PictureCut cut;

    PictureCutZoomInListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        PictureCut.zoomBy(this.cut, 0.1f);
    }
}
