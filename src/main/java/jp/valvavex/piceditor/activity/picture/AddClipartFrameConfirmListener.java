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
        // Clicks go straight to confirm on the clipart frame, and no state is held here.
        this.frame.confirm();
    }
}
