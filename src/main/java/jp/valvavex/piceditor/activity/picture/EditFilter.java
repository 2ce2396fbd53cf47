/*
 * Filter screen: it prepares two progress dialogs and adds an EditFilterCurveView, built with this
 * activity, to the frame layout. graphView is also looked up from the layout.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;

/**
 * 滤镜画面
 * 
 */
public class EditFilter extends TrackedActivity {

    /* 布局 */
    private FrameLayout frameLayout;
    private ImageView graphView;

    /** 加载对话框 */
    private ProgressDialog progressDialog;

    /** 加载对话框 */
    private ProgressDialog loadingDialog;

    /** 滤镜画面的视图*/
    private View filterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_filter);

        frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
        graphView = (ImageView) findViewById(R.id.imageViewGraph);

        // progressDialog keeps the default style and can be cancelled, while loadingDialog uses a
        // horizontal bar and can't be cancelled; neither is shown in this class.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getText(R.string.please_wait));

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getText(R.string.please_wait));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setCancelable(false);

        // A garbage collection is requested just before the curve view is created; System.gc is
        // only a hint to the runtime.
        System.gc();
        filterView = new EditFilterCurveView(this, this);
        // The curve view is added to the frame layout from the inflated layout.
        frameLayout.addView(filterView);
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
