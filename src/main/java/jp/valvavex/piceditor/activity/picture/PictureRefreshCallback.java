package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * This class is a callback to receive when refresh canvas was end.
 */
final class PictureRefreshCallback implements ChangeListener {

    final AddPictureFrame frame;

    /**
     * Constructor.
     * 
     * @param addPictureFrame `this` frame.
     */
    PictureRefreshCallback(AddPictureFrame addPictureFrame) {
        this.frame = addPictureFrame;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onEnd() {
        // Only redraws. Unlike PictureLoadCallback, it leaves any progress dialog as it is.
        frame.canvasView.invalidate();
    }

    @Override
    public final void onBegin() {
    }

}
