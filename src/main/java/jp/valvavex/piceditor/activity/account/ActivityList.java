/*
 * Shows a paged list of activity entries, either the followed users' feed (mode 1) or the user's
 * own news (mode 2), chosen by the "mode" intent extra. onCreate picks the title, endpoint and
 * empty-list text, clears the matching unread count in preferences and loads page 0. The prev and
 * next buttons call prevPage and nextPage, which request the current page plus -1 or +1 through an
 * HttpGetTask whose ActivityListLoadCallback receives that offset.
 */
package jp.valvavex.piceditor.activity.account;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class ActivityList extends TrackedActivity {
	ListView listView;
	private TextView titleView;
	TextView emptyMessageView;
	private Button prevButton;
	private Button nextButton;
	private String baseUrl;
	ProgressDialog progressDialog;
	/**
	 * Index of the page now shown; loadPage leaves it unchanged and hands the offset to
	 * ActivityListLoadCallback instead.
	 */
	int page;
	int mode;
	ArrayList items;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		listView = (ListView)findViewById(R.id.listView);
		prevButton = (Button)findViewById(R.id.buttonPrev);
		nextButton = (Button)findViewById(R.id.buttonNext);
		titleView = (TextView)findViewById(R.id.textViewTitle);
		emptyMessageView = (TextView)findViewById(R.id.textViewEmptyMessage);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));

		prevButton.setOnClickListener(new ActivityListPrevClickListener(this));
		nextButton.setOnClickListener(new ActivityListNextClickListener(this));

		mode = getIntent().getIntExtra("mode", 0);
		SharedPreferences preferences = getSharedPreferences("001", 0);

		page = 0;

		switch(mode) {
		case 1:
			titleView.setText(R.string.feed);
			baseUrl = "https://photoshare.example/user/activities/following_activities?";
			emptyMessageView.setText(R.string.friend_actions_which_you_are_following_up_are_displayed);

			// Opening a list resets its unread count to 0 and stamps key "014" with the time in
			// whole seconds, e.g. 5,999 ms becomes 5; when the count is already 0 nothing is
			// written.
			if (preferences.getInt("015", 0) > 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("015", 0);
				editor.putLong("014", System.currentTimeMillis()/1000L);
				editor.commit();
			}
			break;

		case 2:
			titleView.setText(R.string.news);
			baseUrl = "https://photoshare.example/user/activities/my_news?";
			emptyMessageView.setText(R.string.likes_or_comments_to_your_photograph_are_displayed_here);

			if (preferences.getInt("016", 0) > 0) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("016", 0);
				editor.putLong("014", System.currentTimeMillis()/1000L);
				editor.commit();
			}

			break;
		}

		loadPage(0);
	}

	final void loadPage(int diff) {
		progressDialog.show();

		HttpGetTask task = new HttpGetTask(new ActivityListLoadCallback(this, diff));
		// The requested page is page + diff, so from page 3 a next click asks for page=4 and a
		// prev click for page=2.
		task.execute(baseUrl + "session_id=" + SessionHelper.getSessionId(this) + "&page=" + (page + diff));
	}

	final void nextPage() {
		loadPage(1);
	}

	final void prevPage() {
		// On page 0 a prev click only shows a toast, so this method never asks for page -1.
		if (page == 0) {
			Toast.makeText(this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
		} else {
			loadPage(-1);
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
