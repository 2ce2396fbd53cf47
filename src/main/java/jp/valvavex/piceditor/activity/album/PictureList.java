/*
 * Shows one page of pictures in a grid, loaded from a URL built from actionUrl, a page number and
 * a lang value. loadPage sends the request, and PictureListResponseHandler then fills pictures and
 * the grid and advances pageOffset. The prev and next buttons, the order buttons and the language
 * toggle all go back through loadPage or selectOrder. The starting intent chooses the URL, title
 * and display mode, and whether tapping a picture returns it to the caller instead of opening its
 * detail.
 */
package jp.valvavex.piceditor.activity.album;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.util.ArrayList;
import java.util.Locale;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class PictureList extends TrackedActivity {

	/*
	 * フィールド
	 */
	// グリッドビュー
	GridView gridView;

	// メニューボタン
	private Button prevButton;
	private Button nextButton;
	// メニューボタン
	private Button newButton;
	private Button popularButton;
	private TextView titleView;
	private ToggleButton langToggle;

	// プログレスダイアログ
	ProgressDialog progressDialog;
	
	/**
	 * When true, tapping a picture returns it as this activity's result instead of opening
	 * PictureDetail.
	 */
	boolean selectOnly;
	/**
	 * Read from the intent: 1 shows the language toggle and order buttons and hides visibility
	 * labels, while 2 and 3 hide the toggle and order buttons.
	 */
	int displayMode;
	private String actionUrl;
	/**
	 * Page now shown; reset to 0 by selectOrder and LangToggleListener, and otherwise changed only
	 * by PictureListResponseHandler after a non-empty page.
	 */
	int pageOffset;

	ArrayList pictures;
	String lang = "";
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_list);
		
		// コンポーネント取得
		gridView = (GridView)findViewById(R.id.gridView);
		prevButton = (Button)findViewById(R.id.buttonPrev);
		nextButton = (Button)findViewById(R.id.buttonNext);
		newButton = (Button)findViewById(R.id.buttonNew);
		popularButton = (Button)findViewById(R.id.buttonPopular);
		titleView = (TextView)findViewById(R.id.textViewTitle);
		langToggle = (ToggleButton)findViewById(R.id.toggleButtonLang);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));
        
		// イベントハンドラ設定
		gridView.setOnItemClickListener(new PictureListItemClickListener(this));
		prevButton.setOnClickListener(new PrevPageClickListener(this));
		nextButton.setOnClickListener(new NextPageClickListener(this));
		newButton.setOnClickListener(new NewOrderClickListener(this));
		popularButton.setOnClickListener(new PopularOrderClickListener(this));
		langToggle.setOnCheckedChangeListener(new LangToggleListener(this));
		
		Intent intent = getIntent();
		actionUrl = intent.getStringExtra("actionUrl");
		selectOnly = intent.getBooleanExtra("selectOnly", false);
		displayMode = intent.getIntExtra("displayMode", 0);
		title = intent.getStringExtra("title");
		pageOffset = 0;

		// Mode 1 starts on popular order with the device language; modes 2 and 3 load page 0 of
		// the intent's URL with an empty lang.
		switch (displayMode) {
		case 1:
			langToggle.setVisibility(View.VISIBLE);
			lang = Locale.getDefault().getLanguage();
			selectOrder(false);
			break;
		case 2:
			langToggle.setVisibility(View.GONE);
			newButton.setVisibility(View.GONE);
			popularButton.setVisibility(View.GONE);
			lang = "";
			loadPage(0);
			break;
		case 3:
			langToggle.setVisibility(View.GONE);
			newButton.setVisibility(View.GONE);
			popularButton.setVisibility(View.GONE);
			lang = "";
			loadPage(0);
			break;
		}
		// The session check runs after the first request has been sent.
		SessionHelper.checkSession(this);

	}

	/**
	 * pageStep is relative to pageOffset: with pageOffset 2, loadPage(1) requests page 3 and
	 * loadPage(-1) requests page 1, and pageOffset itself changes only when the response arrives
	 * with pictures.
	 */
	void loadPage(int pageStep) {
		progressDialog.show();
		titleView.setText(title);
		// actionUrl must already carry a query string, since page and lang are appended with an
		// ampersand.
		new HttpGetTask(new PictureListResponseHandler(this, pageStep)).execute(actionUrl + "&page=" + (pageOffset + pageStep) + "&lang=" + lang);
		Analytics.logEvent("PictureList.actionGetPictureList");
	}

	/**
	 * Each call replaces title and actionUrl and restarts at page 0, so switching order drops the
	 * current page.
	 */
	void selectOrder(boolean isNew) {
		if (isNew) {
			title = getString(R.string.new_s);
			pageOffset = 0;
			actionUrl = "http://pictures.example/content/pictures/public_pictures?order=new";
		} else {
			title = getString(R.string.popular);
			pageOffset = 0;
			actionUrl = "http://pictures.example/content/pictures/public_pictures?order=popular";
		}
		loadPage(0);

		Analytics.logEvent("PictureList.actionPublic", "new", String.valueOf(isNew));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session starts in onStart and the Flurry session ends in onStop, matching
		// the time the activity is visible.
		Analytics.startSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
