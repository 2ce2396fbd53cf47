/*
 * Signs in a past user in one step. performLogin, reached through the PastUserLoginClickListener
 * attached to the login button, reads the values stored under keys "010" and "011", sends them as
 * the uim and uis parameters of an HttpGetTask and hands the reply to PastUserLoginCallback.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class LoginPastUser extends TrackedActivity {
	private Button loginButton;
	ProgressDialog progressDialog;


	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.login_past_user);

		loginButton = (Button)findViewById(R.id.buttonLogin);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		loginButton.setOnClickListener(new PastUserLoginClickListener(this));
	}

	final void performLogin() {
		SharedPreferences preferences = getSharedPreferences("001", 0);
		// A missing key gives an empty parameter, and the request is still sent.
		String uim = preferences.getString("010", "");
		String uis = preferences.getString("011", "");

		// The progress dialog is shown before the request starts and is not dismissed in this
		// class.
		progressDialog.show();
		HttpGetTask task = new HttpGetTask(new PastUserLoginCallback(this));
		task.execute("https://photoshare.example/user/accounts/login_past_user?uim=" + uim + "&uis=" + uis);
		Analytics.logEvent("LoginPastUser.actionLogin");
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
