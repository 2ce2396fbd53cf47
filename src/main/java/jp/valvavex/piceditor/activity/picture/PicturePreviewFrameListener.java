package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PicturePreviewFrameListener implements OnClickListener {

    final PicturePreview preview;

    PicturePreviewFrameListener(final PicturePreview preview) {
        this.preview = preview;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to the frame screen, and this listener keeps no state.
        PicturePreview.actionPerformFrame(this.preview);
    }
}
