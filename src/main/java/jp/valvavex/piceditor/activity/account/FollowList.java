/*
 * Lists the followers or the followed accounts of the user given by the "user_id" extra. The
 * "followKbn" extra picks the list: 1 means followers, and any other value, 0 when absent, means
 * following; it sets both the title and the endpoint. onCreate fetches the list once through an
 * HttpGetTask whose FollowListLoadCallback gets this activity.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class FollowList extends TrackedActivity {
	ArrayList users = new ArrayList();
	ListView listView;
	private TextView titleView;
	ProgressDialog progressDialog;

	private int userId;
	private int followKbn;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.follow_list);

		titleView = (TextView)findViewById(R.id.textViewTitle);

		listView = (ListView)findViewById(R.id.listView);
		// The adapter is attached before the request starts, while users is still empty.
		listView.setAdapter(new FollowListAdapter(this, this));

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		Intent intent = getIntent();
		userId = intent.getIntExtra("user_id", 0);
		followKbn = intent.getIntExtra("followKbn", 0);

		if (followKbn ==1){
			titleView.setText(R.string.follower);
		}else{
			titleView.setText(R.string.following);
		}

		StringBuilder sb = new StringBuilder();
		if (followKbn ==1){
			sb.append("https://photoshare.example/user/accounts/follower_list?");
		}else{
			sb.append("https://photoshare.example/user/accounts/following_list?");
		}
		// The query carries the session id from SessionHelper and the target user, e.g. &id=42 for
		// user 42.
		sb.append("session_id=").append(SessionHelper.getSessionId(this));
		sb.append("&id=").append(userId);

		progressDialog.show();
		HttpGetTask task = new HttpGetTask(new FollowListLoadCallback(this));
		task.execute(sb.toString());

		// followKbn is logged as a string, "1" for the follower list.
		Analytics.logEvent("FollowList.actionGetFollow", "FollowKbn",String.valueOf(followKbn));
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
