/*
 * Lets the user edit a nickname, a comment and a profile picture. onCreate wires the save and
 * picture buttons, then shows the progress dialog and requests user_detail with id=0;
 * UserDetailCallback fills the fields from the reply. The picture button leads to
 * AlbumListCallback's album dialog. The save button posts the fields through
 * SaveProfileClickListener, which also reads pictureId.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.UriImageView;

public class UpdateProfile extends TrackedActivity {
	UriImageView pictureView;
	private Button pictureButton;
	private Button uploadButton;
	EditText nicknameEdit;
	EditText commentEdit;
	
	/**
	 * Set from the user_detail reply by UserDetailCallback; null until that reply arrives.
	 */
	JsonMap userInfo;

	/**
	 * Picture to save; stays 0 unless onActivityResult receives one, and SaveProfileClickListener
	 * sends it unchanged.
	 */
	int pictureId;

	ProgressDialog progressDialog;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_user_info);

		pictureView = (UriImageView) findViewById(R.id.uriImageViewPicture);
		pictureButton = (Button) findViewById(R.id.buttonPicture);
		uploadButton = (Button) findViewById(R.id.buttonUpload);
		nicknameEdit = (EditText) findViewById(R.id.editNickname);
		commentEdit = (EditText) findViewById(R.id.editComment);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		uploadButton.setOnClickListener(new SaveProfileClickListener(this));
		pictureButton.setOnClickListener(new AlbumSelectClickListener(this));

		progressDialog.show();
		String url = "https://service.example/user/accounts/user_detail?session_id=" + 
			SessionHelper.getSessionId(UpdateProfile.this) + "&id=0";

		new HttpGetTask(new UserDetailCallback(this))
			.execute(new String[]{ url });

		Analytics.logEvent("UpdateProfile.actionGetUserInfo");  
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 選択されたプロフィール画像を受け取る
		if (resultCode == RESULT_OK) {
			// Request code 0x11 carries the picture's medium_url, shown at once, and its
			// picture_id, which falls back to 0 when absent.
			switch (requestCode) {
				case 0x11:
					pictureView.setImageURI(Uri.parse(data.getStringExtra("medium_url")));
					pictureId = data.getIntExtra("picture_id", 0);
				break;
			}
		}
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
