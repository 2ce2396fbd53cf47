/*
 * Saves the nickname and comment typed into an UpdateProfile. On click it checks the nickname,
 * then builds a multipart form with the session id, pictureId and the two texts. It shows the
 * shared progress dialog, posts the form with an UpdateProfileCallback, then records two analytics
 * events.
 */
package jp.valvavex.piceditor.activity.account;

import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpPostTask;
import jp.valvavex.piceditor.image.Analytics;

final class SaveProfileClickListener implements View.OnClickListener {
	final UpdateProfile profile;
	SaveProfileClickListener(final UpdateProfile profile) {
		this.profile = profile;
	}
	@Override
    public final void onClick(View v) {
		// ユーザーのプロフィールを保存
		String nickname = profile.nicknameEdit.getText().toString();
		String comment = profile.commentEdit.getText().toString();

		// An empty nickname stops here with a message and nothing is sent; an empty comment is
		// allowed through.
		if (nickname.length() == 0) {
			Toast.makeText(profile.getApplicationContext(),
				R.string.please_enter_a_nickname, Toast.LENGTH_SHORT).show();
			return;
		}

		String url = "https://service.example/user/accounts/update_profile";
		
		org.apache.http.entity.mime.MultipartEntity multipart = new org.apache.http.entity.mime.MultipartEntity();
		try {
			multipart.addPart("session_id", new org.apache.http.entity.mime.content.StringBody(SessionHelper.getSessionId(profile)));
			// pictureId is whatever UpdateProfile.onActivityResult last stored, or 0 if no picture
			// was picked.
			multipart.addPart("picture_id", new org.apache.http.entity.mime.content.StringBody(String.valueOf(profile.pictureId)));
			// Both texts are URL-encoded as UTF-8 before being wrapped, so a nickname "a b" is
			// sent as "a+b".
			String sn = URLEncoder.encode(nickname, "UTF-8");
			multipart.addPart("nickname", new org.apache.http.entity.mime.content.StringBody(sn));
			String ssummary = URLEncoder.encode(comment, "UTF-8");
			multipart.addPart("comment", new org.apache.http.entity.mime.content.StringBody(ssummary));

		} catch (Exception e) {
			// Checked exceptions from building the parts become unchecked, so no request starts in
			// that case.
			throw new RuntimeException(e);
		}


		profile.progressDialog.show();
		// ユーザーの情報を更新するリクエスト開始
		new HttpPostTask(url, multipart,
				new UpdateProfileCallback(profile))
				.execute();
		com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("update", "profile", "");

		Analytics.logEvent("UpdateProfile.actionUpdate",
			"thumbPicture", String.valueOf(profile.pictureId));  
	}

}
