package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that applies the clipart parts selected in the frame.
 */
final class AddClipartClickListener implements View.OnClickListener {
    final AddClipartFrame frame;

    AddClipartClickListener(AddClipartFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onClick(View view) {
        frame.applySelectedParts();
    }
}
