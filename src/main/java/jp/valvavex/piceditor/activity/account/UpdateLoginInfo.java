/*
 * Lets the user change the login ID and password or link and unlink Twitter and Facebook. onCreate
 * finds the views, builds the progress dialog, attaches listeners given this activity, then calls
 * refreshLoginState to draw from the "001" preferences. The static actions take the activity and
 * use its package-visible fields: actionUpdate validates and posts credentials, and switchSnsLogin
 * opens a browser sign-in or requests sign-out. An ACTION_VIEW intent arriving in onNewIntent goes
 * to Login.handleLoginIntent.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.regex.Pattern;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.net.HttpPostTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;

public class UpdateLoginInfo extends TrackedActivity {
	private Button uploadButton;
	EditText idEdit;
	EditText passwordEdit;
	private ToggleButton twitterToggle;
	private ToggleButton facebookToggle;
	private LinearLayout idAndPasswordLayout;
	private LinearLayout snsLayout;
	private Button closeButton;
	private Button copyButton;
	
	ProgressDialog progressDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.update_login_info);

		uploadButton = (Button) findViewById(R.id.buttonUpload);
		idEdit = (EditText) findViewById(R.id.editId);
		passwordEdit = (EditText) findViewById(R.id.editPassword);
		twitterToggle = (ToggleButton) findViewById(R.id.toggleButtonTwitter);
		facebookToggle = (ToggleButton) findViewById(R.id.toggleButtonFacebook);
		idAndPasswordLayout = (LinearLayout) findViewById(R.id.linearLayoutIdAndPassword);
		snsLayout = (LinearLayout) findViewById(R.id.linearLayoutSns);
		closeButton = (Button) findViewById(R.id.buttonClose);
		copyButton = (Button) findViewById(R.id.buttonCopy);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		uploadButton.setOnClickListener(new UpdateLoginInfoUploadClickListener(this));
		closeButton.setOnClickListener(new UpdateLoginInfoCloseClickListener(this));
		
		twitterToggle.setOnClickListener(new TwitterToggleClickListener(this));
		facebookToggle.setOnClickListener(new FacebookToggleClickListener(this));
		
		copyButton.setOnClickListener(new UpdateLoginInfoCopyClickListener(this));

		// Must follow the findViewById calls, since it writes into the toggles and edit fields.
		refreshLoginState();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only ACTION_VIEW intents are handled; any other intent delivered to a running instance
		// is ignored.
		if (intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_VIEW)) {			
			// A false return is reported as the account being used by another user; the state is
			// redrawn either way so the toggles match the stored flags.
			if (!Login.handleLoginIntent(this, intent, true)) {
				Toast.makeText(this, R.string.the_account_is_already_used_by_other_users, Toast.LENGTH_LONG).show();
			}
			refreshLoginState();

			Analytics.logEvent("UpdateLoginInfo.performLoginSns");
		}
	}

	/**
	 * Redraws from the "001" preferences: the two toggles mirror their flags, and if any provider
	 * flag is set the ID and password block is hidden, otherwise it is shown and filled with the
	 * stored strings.
	 */
	final void refreshLoginState() {
		SharedPreferences sp = getSharedPreferences("001", 0);

		boolean logged_in_twitter =
			sp.getBoolean("twitter", false);
		boolean logged_in_mixi =
			sp.getBoolean("mixi", false);
		boolean logged_in_facebook =
			sp.getBoolean("facebook", false);

		String loginId = sp.getString("005", "");
		String pass = sp.getString("003", "");

		twitterToggle.setChecked(logged_in_twitter);
		facebookToggle.setChecked(logged_in_facebook);

		// A stored "mixi" flag also hides the block, though no toggle for it exists on this
		// screen.
		if (logged_in_twitter || logged_in_mixi || logged_in_facebook) {
			idAndPasswordLayout.setVisibility(View.GONE);
		}
		else {
			idAndPasswordLayout.setVisibility(View.VISIBLE);

			idEdit.setText(loginId);
			passwordEdit.setText(pass);
		}
	}

	/**
	 * Checks the typed ID and password, then posts old and new credentials; each failed check
	 * shows a message and sends nothing.
	 */
	static void actionUpdate(UpdateLoginInfo info) {
		String id = info.idEdit.getText().toString();
		String password = info.passwordEdit.getText().toString();

		if (id.length() == 0 || password.length() == 0) {
			Toast.makeText(info.getApplicationContext(),
					R.string.please_enter_your_id_and_password, Toast.LENGTH_SHORT).show();
			return;
		}

		// ID・パスワードは8文字以上25文字以内
		if (id.length() > 25 || password.length() > 25
				|| id.length() < 8 || password.length() < 8) {
			Toast.makeText(info.getApplicationContext(),
					R.string.Please_enter_the_login_id_and_the_password_within_8_and_25_characters,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Only ASCII letters, digits, dot, hyphen and underscore pass, so "user name" fails on its
		// space.
		Pattern pattern = Pattern.compile("^[a-zA-Z0-9.\\-_]+$");
		if (!pattern.matcher(id).matches() || !pattern.matcher(password).matches()) {
			Toast.makeText(info.getApplicationContext(),
					R.string.following_character_can_be_used, Toast.LENGTH_SHORT).show();
			return;
		}

		// 現在のID・パスワードと新しいID・パスワードを送信する
		SharedPreferences sp = info.getSharedPreferences("001", 0);
		String oldId = sp.getString("005", "");
		// Both passwords go through FileUtils.hash, while both IDs are sent as they are.
		String oldPass = FileUtils.hash(sp.getString("003", ""));

		MultipartEntity req = new MultipartEntity();
		try {
			req.addPart("oi", new StringBody(oldId));
			req.addPart("op", new StringBody(oldPass));
			req.addPart("ni", new StringBody(id));
			req.addPart("np", new StringBody(FileUtils.hash(password)));
		} catch (Exception e) {
			// Checked exceptions from building the parts become unchecked, so the request never
			// starts in that case.
			throw new RuntimeException(e);
		}
		// The callback receives the plain new ID and password, not the hashes.
		new HttpPostTask("https://service.example/user/accounts/update_login_info_v2", req,
			new LoginInfoUpdateCallback(info, id, password)).execute();

		Analytics.logEvent("UpdateLoginInfo.actionUpdate");
	}

	/**
	 * With login true it opens a browser at the sign-in entry with the provider, this screen's
	 * name, the session id and a new state from Login.newLoginState; with login false it shows the
	 * progress dialog and requests sign-out, which SignOutSnsCallback completes.
	 */
	static void switchSnsLogin(UpdateLoginInfo info, String provider, boolean login) {
		if (login) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Uri.Builder encodes each query value, whereas the sign-out URL below is joined as
			// plain text.
			intent.setData(Uri.parse("https://service.example/user/sessions/first_point").buildUpon()
				.appendQueryParameter("provider", provider)
				.appendQueryParameter("activity", "update_login_info")
				.appendQueryParameter("session_id", SessionHelper.getSessionId(info))
				.appendQueryParameter("nopass", "yes")
				.appendQueryParameter("state", Login.newLoginState(info))
				.build());
			info.startActivity(intent);

			Analytics.logEvent("UpdateLoginInfo.actionSnsLogin", "provider", provider);
		}
		else {
			info.progressDialog.show();
			String url = "https://service.example/user/accounts/sign_out_sns?session_id="
				+ SessionHelper.getSessionId(info) + "&provider=" + provider;

			new HttpGetTask(new SignOutSnsCallback(info, provider))
				.execute(new String[]{ url });

			Analytics.logEvent("UpdateLoginInfo.actionSnsLogout", "provider", provider);
		}
	}

	/**
	 * Copies "<id> <password>" exactly as currently typed in the two fields, joined by one space,
	 * not the stored values.
	 */
	static void actionCopy(UpdateLoginInfo info) {
		ClipboardManager clipboard =
			(ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(info.idEdit.getText() + " " + info.passwordEdit.getText());

		Toast.makeText(info, R.string.your_id_and_password_were_copied_to_the_clipboard,
				Toast.LENGTH_LONG).show();

		Analytics.logEvent("UpdateLoginInfo.actionCopy");
	}

	static void actionClose(UpdateLoginInfo info) {
		// Always ends with RESULT_OK and an empty data intent.
		info.setResult(RESULT_OK, new Intent());
		info.finish();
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
