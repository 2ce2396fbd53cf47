/*
 * Entry screen for users without a session. It wires the login and sign-up buttons to their
 * listeners and, on creation, requests popular public pictures in the device's language for
 * WelcomePicturesHandler to show in pictureGrid. The analytics session opens in onStart and closes
 * in onStop.
 */
package jp.valvavex.piceditor.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.GridView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.Locale;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class Welcome extends TrackedActivity {

	private Button signUpButton;
	private Button loginButton;
	/**
	 * Package-private so that WelcomePicturesHandler can set the grid's adapter.
	 */
	GridView pictureGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	Log.d("piceditor", toString() + " onCreate");
    	setContentView(R.layout.new_user);
    	
    	loginButton = (Button) this.findViewById(R.id.buttonLogin);
    	signUpButton = (Button) this.findViewById(R.id.buttonSignUp);
    	pictureGrid = (GridView) findViewById(R.id.gridView);
    	
        // login button
        loginButton.setOnClickListener(new WelcomeLoginClick(this));

        // sign-up button
        signUpButton.setOnClickListener(new WelcomeSignUpClick(this));
        
        // Only the language code, such as "ja" or "en", is sent, and page 0 requests the first
        // page.
        new HttpGetTask(new WelcomePicturesHandler(this)).execute("https://server.example" + 
        				"/content/pictures/public_pictures?order=popular&page=0&lang=" +
        				Locale.getDefault().getLanguage());
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startSession(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The session is closed through FlurryAgent directly, while it is opened through
		// Analytics.startSession.
		FlurryAgent.onEndSession(this);
	}
    
}
