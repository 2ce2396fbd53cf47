package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutModeToggleListener implements OnClickListener {

    final PictureCut cut;

    PictureCutModeToggleListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Tool value 4 counts as view mode, so each click switches into or out of it.
        if (this.cut.selectedTool == 4) {
            PictureCut.prepareCutWithOption(this.cut);
        } else {
            PictureCut.prepareCut(this.cut);
        }
    }
}
