/*
 * Loads one user's profile into UserProfile. A 200 reply is decoded into a JsonMap stored as
 * owner.userInfo, which then fills the picture, nickname, comment, three counters and the relation
 * views. The follow and block callbacks later change this same userInfo. A network failure closes
 * the screen, while a server error leaves it open with a toast.
 */
package jp.valvavex.piceditor.activity.account;

import android.widget.Toast;

import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.TextResultListener;
import net.arnx.jsonic.JSON;

final class UserProfileLoadCallback implements TextResultListener {
	final UserProfile owner;
	UserProfileLoadCallback(UserProfile owner) {
		this.owner = owner;
	}
	public final void onResult(int status, String response) {
		if (owner.progressDialog.isShowing())
			owner.progressDialog.dismiss();
		if (status == 200) {
			// The whole map is replaced, so any flags set earlier by follow or block callbacks
			// give way to the server's values.
			owner.userInfo = new JsonMap(JSON.decode(response, HashMap.class));
			owner.profilePictureView.setImageURI(owner.userInfo.getUri("profile_picture_url_medium"));
			owner.nicknameView.setText(owner.userInfo.getString("nickname"));
			owner.commentView.setText(owner.userInfo.getString("comment"));
			// Counts are turned into strings because TextView.setText with an int would treat the
			// number as a resource id.
			owner.picturesCountView.setText(String.valueOf(owner.userInfo.getInt("pictures_count")));
			owner.followingsCountView.setText(String.valueOf(owner.userInfo.getInt("followings_count")));
			owner.followersCountView.setText(String.valueOf(owner.userInfo.getInt("followers_count")));
			// Runs last because it reads the userInfo just set.
			UserProfile.updateRelationViews(owner);
		} else if (status == 0) {
			Toast.makeText(owner, R.string.it_was_not_able_to_connect_with_the_network,
					Toast.LENGTH_LONG).show();
			// Only a network failure finishes the activity; a server error leaves it open with
			// whatever it showed before.
			owner.finish();
		} else {
			Toast.makeText(owner.getApplicationContext(), R.string.error_server, Toast.LENGTH_SHORT).show();
		}
	}
}
