/*
 * Signs a user in, either with an id and password typed on this screen or through an external
 * sign-in page for a social provider. The password path sends the login id and a hash of the
 * password in an HttpGetTask and leaves the reply to LoginResponseCallback. The provider path
 * opens a VIEW intent carrying a random state saved under key "017"; a VIEW intent arriving in
 * onNewIntent is accepted by handleLoginIntent only when its state matches, and then the account
 * and session are stored in preferences and SessionHelper.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.Dashboard;
import jp.valvavex.piceditor.activity.Welcome;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.service.ShowUserStatus;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;

public class Login extends TrackedActivity {
	private Button okButton;
	private Button twitterButton;
	private Button facebookButton;
	EditText idField;
	EditText passwordField;
	private Button returnButton;
	private Button pastUserButton;
	ProgressDialog progressDialog;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("devuser", toString()+" onCreate");

		setContentView(R.layout.login);

        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		okButton = (Button)findViewById(R.id.buttonOk);
		twitterButton = (Button)findViewById(R.id.buttonTwitter);
		facebookButton = (Button)findViewById(R.id.buttonFacebook);
		idField = (EditText)findViewById(R.id.editId);
		passwordField = (EditText)findViewById(R.id.editPassword);
		returnButton = (Button)findViewById(R.id.buttonReturn);
		pastUserButton = (Button)findViewById(R.id.buttonLoginPastUser);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		okButton.setOnClickListener(new LoginButtonClickListener(this));
		twitterButton.setOnClickListener(new TwitterLoginClickListener(this));
		facebookButton.setOnClickListener(new FacebookLoginClickListener(this));
		returnButton.setOnClickListener(new LoginReturnClickListener(this));
		pastUserButton.setOnClickListener(new LoginPastUserClickListener(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("devuser", toString()+" onNewIntent");
		String action = intent.getAction();
		// handleLoginIntent runs with allowAutoLogin false, so any login id in the reply is
		// accepted; only on success does the status service start and the dashboard replace this
		// screen.
		if (action != null && action.equals("android.intent.action.VIEW")
				&& handleLoginIntent(this, intent, false)) {
			startService(new Intent(this, ShowUserStatus.class));
			startActivity(new Intent(this, Dashboard.class));
			finish();
			Analytics.logEvent("Login.performLoginSns");
		}
	}

	final void performLogin() {
		String loginId = idField.getText().toString();
		String password = passwordField.getText().toString();

		if (loginId.length() != 0 && password.length() != 0) {
			// IDs and passwords containing whitespace are rejected
			Pattern whitespace = Pattern.compile(".*\\s.*");
			if (whitespace.matcher(loginId).matches()) {
				Toast.makeText(this, R.string.incorrect_password_or_id, Toast.LENGTH_SHORT).show();
			} else if (whitespace.matcher(password).matches()) {
				Toast.makeText(this, R.string.incorrect_password_or_id, Toast.LENGTH_SHORT).show();
			} else {
				progressDialog.show();
				HttpGetTask task = new HttpGetTask(new LoginResponseCallback(this, loginId, password));
				// The login id is percent-encoded with Uri.encode and the password is sent only as
				// FileUtils.hash output, while LoginResponseCallback receives both as typed.
				task.execute("https://photoshare.example/user/accounts/login?login_id=" + Uri.encode(loginId)
						+ "&password=" + FileUtils.hash(password));
				Analytics.logEvent("Login.actionLogin");
			}
		} else {
			Toast.makeText(this, R.string.please_enter_your_id_and_password, Toast.LENGTH_SHORT).show();
		}
	}

	final void returnToWelcome() {
		startActivity(new Intent(this, Welcome.class));
		finish();
	}

	final void openLoginPastUser() {
		startActivity(new Intent(this, LoginPastUser.class));
		Analytics.logEvent("Login.actionLoginPastUser");
	}

	final void loginWithSns(String provider) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// newLoginState runs while the URI is built, so the new state is committed to preferences
		// before the sign-in page opens; the "activity" parameter is always login here.
		intent.setData(Uri.parse("https://photoshare.example/user/sessions/first_point").buildUpon()
				.appendQueryParameter("provider", provider).appendQueryParameter("activity", "login")
				.appendQueryParameter("state", newLoginState(this)).build());
		startActivity(intent);
		Analytics.logEvent("Login.actionLoginSns");
	}

	/** A one-time value for a sign-in page: its callback is taken only when it hands the value back. */
	static String newLoginState(Context context) {
		// Long.toHexString writes the 64 random bits as unsigned hex without leading zeros, so a
		// negative long gives 16 digits and 0xff gives "ff". Each call overwrites the saved state,
		// so only the latest attempt can be answered.
		String state = Long.toHexString(new SecureRandom().nextLong());
		context.getSharedPreferences("001", 0).edit().putString("017", state).commit();
		return state;
	}

	/**
	 * Returns true only when the intent is a VIEW with data, has no "fail" parameter and carries
	 * the saved state; with allowAutoLogin the reply's login_id must also equal the one stored
	 * under "005". On success it writes the account, session and provider flag, removes the state
	 * and updates SessionHelper.
	 */
	public static boolean handleLoginIntent(Context context, Intent intent, boolean allowAutoLogin) {
		String action = intent.getAction();
		if (action == null || !action.equals("android.intent.action.VIEW")) {
			return false;
		}

		Uri uri = intent.getData();
		if (uri == null || uri.getQueryParameter("fail") != null) {
			return false;
		}

		SharedPreferences preferences = context.getSharedPreferences("001", 0);
		String state = uri.getQueryParameter("state");
		// A missing state, or one that differs from the saved value, rejects the reply.
		if (state == null || !state.equals(preferences.getString("017", null))) {
			return false;
		}

		int userId = Integer.valueOf(uri.getQueryParameter("id"));
		String inviteCode = uri.getQueryParameter("invite_cd");
		String loginId = uri.getQueryParameter("login_id");
		String password = uri.getQueryParameter("password");
		String sessionId = uri.getQueryParameter("session_id");
		String provider = uri.getQueryParameter("provider");

		if (allowAutoLogin && !preferences.getString("005", "").equals(loginId)) {
			return false;
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("005", loginId);
		// a placeholder password leaves the stored one untouched
		if (!password.equals("dummy")) {
			editor.putString("003", password);
		}
		editor.putString("002", inviteCode);
		editor.putInt("007", userId);
		editor.putString("008", sessionId);
		// The provider name itself is the key, e.g. provider=twitter sets a "twitter" flag to
		// true; SettingActivity.logout removes the twitter, facebook and mixi flags.
		editor.putBoolean(provider, true);
		// Removing the state makes the same reply fail the state check if it arrives again.
		editor.remove("017");
		editor.commit();

		SessionHelper.setSessionId(sessionId);
		SessionHelper.setUserId(userId);

		return true;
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
