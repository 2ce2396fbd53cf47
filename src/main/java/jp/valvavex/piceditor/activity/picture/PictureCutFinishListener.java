package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutFinishListener implements OnClickListener {

    final PictureCut cut;

    PictureCutFinishListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to finishDrawing on the cut screen, and this listener keeps no state.
        PictureCut.finishDrawing(this.cut);
    }
}
