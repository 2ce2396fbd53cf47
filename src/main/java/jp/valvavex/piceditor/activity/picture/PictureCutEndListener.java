package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PictureCutEndListener implements OnClickListener {

    final PictureCut cut;

    PictureCutEndListener(final PictureCut cut) {
        this.cut = cut;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // A selection drawn with the draw tool is cut through the option path, any other through the
        // rectangle path.
        if (this.cut.selectedTool == PictureCut.TOOL_DRAW) {
            PictureCut.prepareCutWithOption(this.cut);
        } else {
            PictureCut.prepareCut(this.cut);
        }
    }
}
