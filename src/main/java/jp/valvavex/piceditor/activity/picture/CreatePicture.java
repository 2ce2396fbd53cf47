/*
 * Waiting screen shown while a picture is being made: the back key is swallowed, and on first
 * focus a CreatePictureTimer is started with this activity.
 */
package jp.valvavex.piceditor.activity.picture;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;

/**
 * 制作画像处理
 * 
 */
public class CreatePicture extends TrackedActivity {

    /** 处理开始判定 */
    private boolean started = false;

    /**
     * 处理初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_picture);
        Log.d("PicEditor", "CreatePicture onCreate");
    }

    /**
     * 为了禁用返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed; the matching up event and every other
        // key go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 活动开始
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unlike the editing screens, this one requires hasFocus, and started keeps a regained
        // focus from starting a second timer.
        if (hasFocus && !started) {
            started = true;

            // 启动计时器
            new CreatePictureTimer(this).start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens here and the Flurry session ends in onStop.
        Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
