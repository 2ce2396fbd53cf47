/*
 * Shows one user's profile and lets the viewer follow, unfollow, block or unblock that user, or
 * open their pictures and follow lists. onCreate finds the views, attaches one listener per
 * button, takes the user id from an ACTION_VIEW link or the "user_id" extra, and calls
 * loadUserData. Its replies go to UserProfileLoadCallback and UserProfileActivitiesCallback.
 * updateRelationViews chooses the visible controls from userInfo. Each relation action shows the
 * progress dialog and sends one GET for userId, handled by its own callback.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.album.PictureList;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.UriImageView;

public class UserProfile extends TrackedActivity {
	/**
	 * Target user's id; 0 when the link's id is missing or not a number, or when the extra is
	 * absent.
	 */
	int userId;
	/**
	 * Read by updateRelationViews and actionShowPictures, so it must be non-null before either
	 * runs.
	 */
	JsonMap userInfo;


	private ImageButton changeIdButton;
	TextView nicknameView;
	RelativeLayout loginInfoLayout;
	TextView commentView;
	UriImageView profilePictureView;
	TextView followingStatusView;
	TextView blockingStatusView;
	TextView picturesCountView;
	TextView followingsCountView;
	TextView followersCountView;
	private ImageButton picturesButton;
	private ImageButton followingsButton;
	private ImageButton followersButton;
	Button followButton;
	Button unfollowButton;
	Button blockButton;
	Button unblockButton;
	Button updateButton;
	LinearLayout recentActionsLayout;

	ProgressDialog progressDialog;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		changeIdButton = (ImageButton) findViewById(R.id.imageButtonChangeId);
		nicknameView = (TextView) findViewById(R.id.textViewNickname);
		loginInfoLayout = (RelativeLayout) findViewById(R.id.linearLayoutLoginInfo);
		commentView = (TextView) findViewById(R.id.textViewComment);
		profilePictureView = (UriImageView) findViewById(R.id.uriImageViewProfilePicture);
		followingStatusView = (TextView) findViewById(R.id.textViewFollowingStatus);
		blockingStatusView = (TextView) findViewById(R.id.TextViewBlockingStatus);
		picturesCountView = (TextView) findViewById(R.id.textViewPicturesCount);
		followingsCountView = (TextView) findViewById(R.id.textViewFollowingsCount);
		followersCountView = (TextView) findViewById(R.id.textViewFollowersCount);
		picturesButton = (ImageButton) findViewById(R.id.imageButtonPictures);
		followingsButton = (ImageButton) findViewById(R.id.imageButtonFollowings);
		followersButton = (ImageButton) findViewById(R.id.imageButtonFollowers);
		followButton = (Button) findViewById(R.id.buttonFollow);
		unfollowButton = (Button) findViewById(R.id.buttonUnfollow);
		blockButton = (Button) findViewById(R.id.ButtonBlock);
		unblockButton = (Button) findViewById(R.id.ButtonUnblock);
		updateButton = (Button) findViewById(R.id.buttonUpdate);
		recentActionsLayout = (LinearLayout) findViewById(R.id.linearLayoutRecentActions);
		
		// One dialog instance is shown by loadUserData and by every relation action.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		changeIdButton.setOnClickListener(new ProfileChangeIdClickListener(this));

		picturesButton.setOnClickListener(new ProfilePicturesClickListener(this));
		followingsButton.setOnClickListener(new ProfileFollowingsClickListener(this));
		followersButton.setOnClickListener(new ProfileFollowersClickListener(this));
		followButton.setOnClickListener(new ProfileFollowUserClickListener(this));
		unfollowButton.setOnClickListener(new ProfileUnfollowUserClickListener(this));
		blockButton.setOnClickListener(new ProfileBlockUserClickListener(this));
		unblockButton.setOnClickListener(new ProfileUnblockUserClickListener(this));
		updateButton.setOnClickListener(new ProfileUpdateClickListener(this));

		Intent intent = getIntent();

		// Link launches carry the target id as the "id" query parameter; in-app launches use the
		// "user_id" extra.
		if (intent.getAction() != null
				&& intent.getAction().equals(Intent.ACTION_VIEW)) {

			Uri data = intent.getData();
			// A missing id gives null, which Integer.parseInt rejects with NumberFormatException,
			// so it also ends as 0; "42" gives 42 and "abc" gives 0.
			String sid = data.getQueryParameter("id");
			try {
				userId = Integer.parseInt(sid);
			} catch (NumberFormatException e) {
				userId = 0;
			}
			// Records an invite-accept event only for link launches.
			com.google.android.apps.analytics.easytracking.EasyTracker.getTracker().trackEvent("invite", "accept", "UserProfile");
		}
		else {
			userId = intent.getIntExtra("user_id", 0);
		}

		// Needs userId set first, since both request URLs include it.
		loadUserData();

		SessionHelper.checkSession(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 0x13 is 19, the code actionUpdate uses for UpdateProfile, so an OK result from
				// it reloads the profile; other codes, including actionChangeId's 18, do nothing
				// here.
				case 0x13:
					loadUserData();
				break;
			}
		}
	}

	/**
	 * Shows the progress dialog once and starts two requests with the same session id and userId:
	 * detail goes to UserProfileLoadCallback and activities to UserProfileActivitiesCallback.
	 */
	private void loadUserData() {
		progressDialog.show();
		String url = "https://service.example/user/accounts/user_detail?session_id=" + 
		SessionHelper.getSessionId(UserProfile.this) + "&id=" + userId;

		new HttpGetTask(new UserProfileLoadCallback(this))
			.execute(new String[]{ url });

		url = "https://service.example/user/activities/user_activities?session_id=" + 
		SessionHelper.getSessionId(UserProfile.this) + "&id=" + userId;

		new HttpGetTask(new UserProfileActivitiesCallback(this))
			.execute(new String[]{ url });
	}

	static void actionChangeId(UserProfile profile) {
		profile.startActivityForResult(new Intent(profile, UpdateLoginInfo.class), 18);
		Analytics.logEvent("UserProfile.actionChangeId");
	}

	static void actionUpdate(UserProfile profile) {
		profile.startActivityForResult(new Intent(profile, UpdateProfile.class), 19);
		Analytics.logEvent("UserProfile.actionUpdate");
	}

	/**
	 * Follow, unfollow, block and unblock share this shape: show the dialog, GET the action URL
	 * with the session id and userId, and leave the reply to the matching callback.
	 */
	static void actionFollow(UserProfile profile) {
		profile.progressDialog.show();
		String url = "https://service.example/user/accounts/follow?session_id=" +
			SessionHelper.getSessionId(profile) + "&id=" + profile.userId;

		new HttpGetTask(new FollowStatusSetCallback(profile))
			.execute(new String[]{ url });

		Analytics.logEvent("UserProfile.actionFollow");
	}

	static void actionUnfollow(UserProfile profile) {
		profile.progressDialog.show();
		String url = "https://service.example/user/accounts/unfollow?session_id=" +
			SessionHelper.getSessionId(profile) + "&id=" + profile.userId;

		new HttpGetTask(new UnfollowCallback(profile))
			.execute(new String[]{ url });

		Analytics.logEvent("UserProfile.actionUnfollow");
	}

	static void actionShowFollowingList(UserProfile profile) {
		Intent intent = new Intent(profile, FollowList.class);
		intent.putExtra("user_id", profile.userId);
		// Both list actions open FollowList for userId; the following list passes followKbn 2 and
		// the follower list passes 1.
		intent.putExtra("followKbn", 2);
		profile.startActivity(intent);

		Analytics.logEvent("UserProfile.actionShowFollowingList");
	}

	static void actionShowFollowerList(UserProfile profile) {
		Intent intent = new Intent(profile, FollowList.class);
		intent.putExtra("user_id", profile.userId);
		intent.putExtra("followKbn", 1);
		profile.startActivity(intent);

		Analytics.logEvent("UserProfile.actionShowFollowerList");
	}

	static void actionBlock(UserProfile profile) {
		profile.progressDialog.show();
		String url = "https://service.example/user/accounts/block?session_id=" +
			SessionHelper.getSessionId(profile) + "&id=" + profile.userId;

		new HttpGetTask(new BlockUserCallback(profile))
			.execute(new String[]{ url });

		Analytics.logEvent("UserProfile.actionBlock");
	}

	static void actionUnblock(UserProfile profile) {
		profile.progressDialog.show();
		String url = "https://service.example/user/accounts/unblock?session_id=" +
			SessionHelper.getSessionId(profile) + "&id=" + profile.userId;

		new HttpGetTask(new UnblockUserCallback(profile))
			.execute(new String[]{ url });

		Analytics.logEvent("UserProfile.actionUnblock");
	}

	static void actionShowPictures(UserProfile profile) {
		// Hands the pictures URL to PictureList instead of fetching here, with the nickname from
		// userInfo as title, so userInfo must already be loaded.
		String url = "https://service.example/content/pictures/user_pictures?session_id=" +
			SessionHelper.getSessionId(profile) + "&id=" + profile.userId;

		Intent intent = new Intent(profile, PictureList.class);
		intent.putExtra("actionUrl", url);
		intent.putExtra("selectOnly", false);
		intent.putExtra("displayMode", 2);
		intent.putExtra("title", profile.userInfo.getString("nickname"));
		profile.startActivity(intent);

		Analytics.logEvent("UserProfile.actionShowPictures");
	}

	// 本人かどうか、フォロー・ブロック状態に応じてボタンの表示を切り替える
	static void updateRelationViews(UserProfile profile) {
		// For the owner only the login-info block and the update button show; every follow and
		// block control is hidden.
		if (profile.userInfo.getString("owner").equals("yes")) {
			profile.loginInfoLayout.setVisibility(View.VISIBLE);
			profile.followingStatusView.setVisibility(View.GONE);
			profile.blockingStatusView.setVisibility(View.GONE);
			profile.followButton.setVisibility(View.GONE);
			profile.unfollowButton.setVisibility(View.GONE);
			profile.blockButton.setVisibility(View.GONE);
			profile.unblockButton.setVisibility(View.GONE);
			profile.updateButton.setVisibility(View.VISIBLE);
		}
		else {
			// For anyone else, following and blocking are decided separately, each showing exactly
			// one of its two buttons: following "yes" with blocking "no" shows the following
			// status, unfollow and block.
			profile.loginInfoLayout.setVisibility(View.GONE);
			profile.updateButton.setVisibility(View.GONE);

			// Any value other than "yes" counts as not following; blocking below works the same
			// way.
			if (profile.userInfo.getString("following").equals("yes")) {
				profile.followingStatusView.setVisibility(View.VISIBLE);
				profile.followButton.setVisibility(View.GONE);
				profile.unfollowButton.setVisibility(View.VISIBLE);
			}
			else {
				profile.followingStatusView.setVisibility(View.GONE);
				profile.followButton.setVisibility(View.VISIBLE);
				profile.unfollowButton.setVisibility(View.GONE);
			}

			if (profile.userInfo.getString("blocking").equals("yes")) {
				profile.blockingStatusView.setVisibility(View.VISIBLE);
				profile.blockButton.setVisibility(View.GONE);
				profile.unblockButton.setVisibility(View.VISIBLE);
			}
			else {
				profile.blockingStatusView.setVisibility(View.GONE);
				profile.blockButton.setVisibility(View.VISIBLE);
				profile.unblockButton.setVisibility(View.GONE);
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
