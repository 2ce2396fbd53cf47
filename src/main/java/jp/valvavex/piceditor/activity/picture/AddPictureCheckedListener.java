package jp.valvavex.piceditor.activity.picture;

import android.widget.CompoundButton;

/**
 * This class listens check state of add picture.
 */
final class AddPictureCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final AddPictureFrame frame;

    /**
     * Constructor.
     * 
     * @param addPictureFrame `this` frame.
     */
    AddPictureCheckedListener(AddPictureFrame addPictureFrame) {
        this.frame = addPictureFrame;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the new checked state is passed on. Which button changed is ignored, so the frame
        // treats every bound one alike.
        AddPictureFrame.actionOnOffFrame(frame, checked);
    }

}
