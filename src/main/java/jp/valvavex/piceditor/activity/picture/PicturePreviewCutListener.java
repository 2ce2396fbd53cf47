package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PicturePreviewCutListener implements OnClickListener {

    final PicturePreview preview;

    PicturePreviewCutListener(final PicturePreview preview) {
        this.preview = preview;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to the cut screen, and this listener keeps no state.
        PicturePreview.actionPerformCut(this.preview);
    }
}
