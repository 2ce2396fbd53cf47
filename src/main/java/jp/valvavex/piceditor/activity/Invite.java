/*
 * Shows an invitation URL that the user can copy to the clipboard or send through another app.
 * onCreate wires the three buttons, disables sending, and starts an HttpGetTask for the user
 * detail with id 0. The callback is handed this activity, and the package-visible mailButton,
 * urlField and inviteUserId are the state it can reach. Mailing builds the URL from inviteUserId,
 * while copying takes whatever text is in urlField.
 */
package jp.valvavex.piceditor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

/**
 * 紹介用URLの共有画面
 * 
 */
public class Invite extends TrackedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite);
		// 各ビューの取得
		mailButton = (Button) findViewById(R.id.buttonMail);
		closeButton = (Button) findViewById(R.id.buttonClose);
		copyButton = (ImageButton) findViewById(R.id.imageButtonCopy);
		urlField = (EditText) findViewById(R.id.editTextUrl);
		getIntent();

		// イベントリスナーの追加
		mailButton.setOnClickListener(new InviteMailClickListener(this));
		// The listeners get this activity and call the static actions below.
		closeButton.setOnClickListener(new InviteCloseClickListener(this));
		copyButton.setOnClickListener(new InviteCopyClickListener(this));

		// 送信ボタンは無効にしておく
		mailButton.setEnabled(false);

		// サーバに問い合わせ
		new HttpGetTask(new InviteCodeCallback(this)).execute(new String[] {
				"https://picapp.example/user/accounts/user_detail?session_id="
				+ SessionHelper.getSessionId(this)
				+ "&id=0"
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the analytics session opened in onStart.
		FlurryAgent.onEndSession(this);
	}

	/**
	 * String concatenation turns an unset inviteUserId into a URL ending in "null".
	 */
	final String buildInviteUrl() {
		return "http://picapp.example/u/" + inviteUserId;
	}

	/**
	 * Sends the URL built from inviteUserId, not the text field, to any app that handles
	 * ACTION_SEND with text/plain.
	 */
	static void actionMail(Invite invite) {
		// 紹介URLを他アプリで送信
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, invite.buildInviteUrl());
		invite.startActivity(intent);
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("invite", "mail", null);
		Analytics.logEvent("Invite.actionMail");
	}

	static void actionCopyUrl(Invite invite) {
		// 紹介URLをクリップボードにコピー
		ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies the field's current text, which can differ from buildInviteUrl if the field was
		// edited or has not been filled yet.
		clipboard.setText(invite.urlField.getText());
		Toast.makeText(invite, R.string.copy_the_text_to_the_clipboard, Toast.LENGTH_SHORT).show();
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("invite", "copy url", null);
		Analytics.logEvent("Invite.actionCopyUrl");
	}

	// コード送信ボタン
	Button mailButton;

	// 画面を閉じるボタン
	private Button closeButton;

	// クリップボードにコピーするボタン
	private ImageButton copyButton;

	// コードのURL
	EditText urlField;

	// 紹介するユーザーのID
	String inviteUserId;
}
