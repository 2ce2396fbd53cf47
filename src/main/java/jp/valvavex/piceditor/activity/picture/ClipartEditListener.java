package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.BitmapPart;
import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * This class listens edit of the clip art layer.
 */
final class ClipartEditListener implements ChangeListener {

    final AddClipartFrame frame;

    private final BitmapPart layer;

    /**
     * Constructor.
     * 
     * @param clipartFrame `this` frame.
     * @param layer Layer of the clip art.
     */
    ClipartEditListener(AddClipartFrame clipartFrame, BitmapPart layer) {
        this.frame = clipartFrame;
        this.layer = layer;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onBegin() {
    }

    @Override
    public final void onEnd() {
        // The clip art layer is selected, then the view is redrawn and the busy state ends.
        frame.canvasView.startEditMode(layer);
        frame.canvasView.invalidate();
        frame.onBusyEnd();
    }

}
