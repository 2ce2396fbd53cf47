/*
 * Handles the end of the crop board's preview draw. The board's part at index 1 is taken as a path
 * shape, the crop view enters edit mode on it, and the view is redrawn before the busy state ends.
 */
package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;
import jp.valvavex.piceditor.effect.PathShape;

final class ImageResizeEditCallback implements ChangeListener {
    final ImageResizeCallback parent;

    ImageResizeEditCallback(ImageResizeCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onBegin() {
        this.parent.crop.onBusyStart();
    }

    @Override
    public final void onEnd() {
        PathShape shape = (PathShape) this.parent.crop.cropBoard.getPart(1);
        this.parent.crop.cropView.startEditMode(shape);
        this.parent.crop.cropView.invalidate();
        this.parent.crop.onBusyEnd();
    }
}
