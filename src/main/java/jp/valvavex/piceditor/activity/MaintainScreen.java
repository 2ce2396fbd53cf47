/*
 * Shows the maintain_screen layout and wires no listeners. onStart opens an analytics session
 * through the Analytics helper, and onStop ends the Flurry session, following the same lifecycle
 * pairing as the other screens.
 */
package jp.valvavex.piceditor.activity;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;

public class MaintainScreen extends TrackedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.maintain_screen);
    }
    
    @Override
    protected void onStart() {
      super.onStart();
      Analytics.startSession(this);
    }

    @Override
    protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
    }
}
