/*
 * Forwards each click to AddClipartFrame.actionZoomDown for the frame given at construction, and
 * the clicked view is unused.
 */
package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * Button handler that zooms the frame out.
 */
final class AddClipartZoomOutClickListener implements View.OnClickListener {
    /**
     * This is set once in the constructor, so every click targets the same frame.
     */
    final AddClipartFrame frame;

    AddClipartZoomOutClickListener(AddClipartFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void onClick(View view) {
        AddClipartFrame.actionZoomDown(frame);
    }
}
