/*
 * Fills UpdateProfile from the user_detail reply. It dismisses the progress dialog if it is
 * showing. On status 200 it decodes the body into a JsonMap kept in userInfo and sets the
 * nickname, comment and picture; other statuses only show a message.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class UserDetailCallback implements TextResultListener {
	final UpdateProfile profile;
	UserDetailCallback(final UpdateProfile profile) {
		this.profile = profile;
	}
	
	@Override
    public final void onResult(int status, String result) {
		if (profile.progressDialog.isShowing())
        profile.progressDialog.dismiss();

        if (status == 200) {
            profile.userInfo = new JsonMap(
                JSON.decode(result, HashMap.class));

			profile.nicknameEdit.setText(profile.userInfo.getString("nickname"));

			// A missing comment leaves the comment field as it was.
			if (profile.userInfo.getString("comment") != null) {
	            profile.commentEdit.setText(profile.userInfo.getString("comment"));
			}

			profile.pictureView.setImageURI(profile.userInfo.getUri("profile_picture_url_medium"));
        }
        else if (status == 0) {
            Toast.makeText(profile, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(profile.getApplicationContext(),
                R.string.error_server, Toast.LENGTH_SHORT).show();
        }
    }
}
