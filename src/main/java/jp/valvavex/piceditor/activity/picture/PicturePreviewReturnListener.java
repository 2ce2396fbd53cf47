package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class PicturePreviewReturnListener implements OnClickListener {

    final PicturePreview preview;

    PicturePreviewReturnListener(final PicturePreview preview) {
        this.preview = preview;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight back to the editor, and this listener keeps no state.
        PicturePreview.actionReturnToParent(this.preview);
    }
}
