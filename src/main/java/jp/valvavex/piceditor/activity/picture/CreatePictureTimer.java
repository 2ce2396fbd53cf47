/*
 * Waits one second, logging a debug line on each tick, then starts a CreatePictureTask for the
 * given CreatePicture activity.
 */
package jp.valvavex.piceditor.activity.picture;

import android.os.CountDownTimer;
import android.util.Log;

/**
 * This class is a timer to create picture.
 */
final class CreatePictureTimer
        extends CountDownTimer {

    final CreatePicture picture;

    /**
     * Constructor.
     * 
     * @param picture `this` activity.
     */
    CreatePictureTimer(CreatePicture picture) {
        // 1000 ms in total, with a tick every 500 ms.
        super(1000, 500);
        this.picture = picture;
    }

    // ---------------------------------------------
    // override
    // ---------------------------------------------

    @Override
    public final void onTick(long millisUntilFinished) {
        Log.d("debuglog", "timer countdown");
    }

    @Override
    public final void onFinish() {
        // A new task is made each time, since an AsyncTask instance can be executed only once.
        new CreatePictureTask(picture).execute();
    }

}
