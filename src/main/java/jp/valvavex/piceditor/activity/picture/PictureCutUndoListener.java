package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutUndoListener implements OnClickListener {

    final PictureCut cut;

    PictureCutUndoListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to undo on the cut screen, and this listener keeps no state.
        PictureCut.undo(this.cut);
    }
}
