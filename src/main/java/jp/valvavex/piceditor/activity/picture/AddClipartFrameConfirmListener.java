package jp.valvavex.piceditor.activity.picture;

import android.view.View;
import android.view.View.OnClickListener;

final class AddClipartFrameConfirmListener implements OnClickListener {

    final AddClipartFrame frame;

    AddClipartFrameConfirmListener(final AddClipartFrame frame) {
        this.frame = frame;
    }

    /**
     * ボタンクリック時の処理
     */
    public final void onClick(final View view) {
        // Clicks go straight to creating the framed image, and no state is held here.
        AddClipartFrame.actionCreateNewImageWithFrame(this.frame);
    }
}
