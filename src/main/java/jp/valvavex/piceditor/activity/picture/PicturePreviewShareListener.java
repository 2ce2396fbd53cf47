package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PicturePreviewShareListener implements OnClickListener {

    final PicturePreview preview;

    PicturePreviewShareListener(final PicturePreview preview) {
        this.preview = preview;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to share on the preview screen, and this listener keeps no state.
        this.preview.share();
    }
}
