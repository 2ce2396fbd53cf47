/*
 * Settings screen with logout, login-info and font-manager buttons, each given a listener built
 * with this activity. logout clears the stored account and session keys, resets SessionHelper,
 * starts the splash screen and returns RESULT_OK with a "logout" extra to the caller. The font
 * manager is opened for a result, and a successful return reloads brush resources.
 */
package jp.valvavex.piceditor.activity.account;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.SplashScreen;
import jp.valvavex.piceditor.activity.picture.FontSelector;
import jp.valvavex.piceditor.activity.picture.FontsManager;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.image.Analytics;

public class SettingActivity extends TrackedActivity {
	private ImageButton logoutButton;
	private ImageButton loginInfoButton;
	private ImageButton fontButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

        logoutButton = (ImageButton)findViewById(R.id.imageButtonLogout);
        loginInfoButton = (ImageButton)findViewById(R.id.imageButtonLoginInfo);
        fontButton = (ImageButton)findViewById(R.id.imageButtonFont);
        logoutButton.setOnClickListener(new SettingLogoutClickListener(this));
        loginInfoButton.setOnClickListener(new SettingLoginInfoClickListener(this));
        fontButton.setOnClickListener(new SettingFontClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for FontSelector.actionManageFonts does anything; the result of
		// UpdateLoginInfo, started with request code 18, is ignored here.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FontSelector.actionManageFonts:
				BrushStyles.loadResources(this, true);
				break;
			}
		}
	}

	final void logout() {
		SharedPreferences.Editor editor = getSharedPreferences("001", 0).edit();
		// The removed keys are those Login.handleLoginIntent writes, plus the flags for the three
		// providers it may have stored under their own names.
		editor.remove("005");
		editor.remove("003");
		editor.remove("002");
		editor.remove("twitter");
		editor.remove("facebook");
		editor.remove("mixi");
		editor.remove("007");
		editor.remove("008");
		editor.commit();

		SessionHelper.setSessionId(null);
		SessionHelper.setUserId(0);

		// The splash screen is started before this activity finishes, and the logout extra tells
		// the caller that the session has been cleared.
		startActivity(new Intent(this, SplashScreen.class));

		Intent intent = new Intent();
		intent.putExtra("logout", true);
		setResult(RESULT_OK, intent);
		finish();
		Analytics.logEvent("SettingActivity.actionLogout");
	}

	final void openLoginInfo() {
		startActivityForResult(new Intent(this, UpdateLoginInfo.class), 18);
		Analytics.logEvent("SettingActivity.actionLoginInfo");
	}

	final void openFontManager() {
		startActivityForResult(new Intent(this, FontsManager.class), FontSelector.actionManageFonts);
		Analytics.logEvent("SettingActivity.actionFontManager");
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
