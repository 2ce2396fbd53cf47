package jp.valvavex.piceditor.activity.picture;

import android.view.View;

/**
 * This class listens click of the color button of add picture.
 */
final class AddPictureColorClickListener implements View.OnClickListener {

    final AddPictureFrame frame;

    /**
     * Constructor.
     * 
     * @param addPictureFrame `this` frame.
     */
    AddPictureColorClickListener(AddPictureFrame addPictureFrame) {
        this.frame = addPictureFrame;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onClick(View view) {
        // Every click is forwarded to the frame. The view is ignored, so one instance can serve
        // any button.
        AddPictureFrame.actionShowPenSelector(frame);
    }

}
