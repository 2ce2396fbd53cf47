package jp.valvavex.piceditor.activity.picture;

import jp.valvavex.piceditor.effect.ChangeListener;

/**
 * This class is a callback to receive when setup picture was end.
 */
final class PictureLoadCallback implements ChangeListener {

    final PictureLoadTask task;

    /**
     * Constructor.
     * 
     * @param pictureLoadTask `this` task.
     */
    PictureLoadCallback(PictureLoadTask pictureLoadTask) {
        this.task = pictureLoadTask;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onEnd() {
        // Runs when the layer update ends. It redraws and closes the dialog that PictureLoadTask
        // opened.
        task.frame.canvasView.invalidate();
        task.frame.progressDialog.dismiss();
    }

    @Override
    public final void onBegin() {
    }

}
