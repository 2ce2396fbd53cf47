/*
 * Builds a three-tab home screen (edit, friends, settings) whose buttons open other screens or a
 * browser, and sends images into a crop-then-edit flow. Images from the gallery (request 7), the
 * camera (request 16) or an ACTION_SEND share go to PictureCrop through startCrop (request 13),
 * and the crop result is then opened in MainEditor. The static helpers take the activity as a
 * parameter and are called from listener objects built with this activity, so they reach
 * package-visible fields such as createDialog and resumeButton. The "001" preferences file feeds
 * the notice bar, the creation cooldown and the tab badge counts. cameraOutputUri is kept across
 * recreation through the saved-instance Bundle.
 */
package jp.valvavex.piceditor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.SessionHelper;
import jp.valvavex.piceditor.activity.account.ActivityList;
import jp.valvavex.piceditor.activity.account.SettingActivity;
import jp.valvavex.piceditor.activity.account.UserProfile;
import jp.valvavex.piceditor.activity.album.AlbumList;
import jp.valvavex.piceditor.activity.album.PictureList;
import jp.valvavex.piceditor.activity.picture.MainEditor;
import jp.valvavex.piceditor.activity.picture.PictureCrop;
import jp.valvavex.piceditor.activity.purchase.PurchaseItemList;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.TabIndicatorView;

/**
 * 編集、アルバム、設定の各画面に分岐するダッシュボード画面
 * 
 */
public class Dashboard extends TabActivity {

	/**
	 * Menu dialog of ways to start a picture, built once in onCreate and shown by showCreateMenu;
	 * actionResume, pickFromGallery and captureFromCamera each dismiss it after launching their
	 * screen.
	 */
	Dialog createDialog;
	/**
	 * Package-visible so showCreateMenu can enable it only while an unfinished tmp.json exists in
	 * the work directory.
	 */
	Button resumeButton;
	private Button panelButton;
	private Button galleryButton;
	private Button pictureButton;
	/**
	 * MediaStore URI the camera is asked to write into; set in captureFromCamera and read back
	 * when the request-16 result arrives.
	 */
	private Uri cameraOutputUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// xmlから画面を復元
		super.onCreate(savedInstanceState);
		Log.d("piceditor", this.toString() + " onCreate");
		// Restored before anything else so that a camera result delivered after the activity was
		// recreated can still find the reserved URI.
		if (savedInstanceState != null) {
			cameraOutputUri = savedInstanceState.getParcelable("cameraOutputUri");
		}
		setContentView(R.layout.dashboard);

		// タブホストの設定
		TabHost tabHost = this.getTabHost();
		TabHost.TabSpec tab = null;

		// 写真編集タブ
		tab = tabHost.newTabSpec("edit");
		tab.setIndicator(
				new TabIndicatorView(
						this.getApplicationContext()
						, R.string.edit
						, R.drawable.pen_48
						));
		// Each tab's content is a view already inside the dashboard layout, so switching tabs only
		// changes visibility and starts no activity.
		tab.setContent(R.id.tabEdit);
		tabHost.addTab(tab);

		// SNSタブ
		tab = tabHost.newTabSpec("sns");
		tab.setIndicator(
				new TabIndicatorView(
						this.getApplicationContext()
						, R.string.friends
						, R.drawable.group_48
						));
		tab.setContent(R.id.tabSns);
		tabHost.addTab(tab);

		// その他設定タブ
		tab = tabHost.newTabSpec("etc");
		tab.setIndicator(
				new TabIndicatorView(
						this.getApplicationContext()
						, R.string.setting
						, R.drawable.gear_48
						));
		tab.setContent(R.id.tabEtc);
		tabHost.addTab(tab);

		// アクティブ画面を切り替えた後の処理
		tabHost.setOnTabChangedListener(new DashboardTabChangeListener(this));

		// 各ボタンの画面表示
		decorateButton = (Button) findViewById(R.id.buttonDecorate);
		albumButton = (Button) findViewById(R.id.buttonAlbum);
		profileButton = (Button) findViewById(R.id.buttonProfile);
		exploreButton = (Button) findViewById(R.id.buttonExplore);
		newsButton = (Button) findViewById(R.id.buttonNews);
		feedButton = (Button) findViewById(R.id.buttonFeed);
		settingButton = (Button) findViewById(R.id.buttonSetting);
		inviteButton = (Button) findViewById(R.id.buttonInvite);
		helpButton = (Button) findViewById(R.id.buttonHelp);
		shoppingButton = (Button) findViewById(R.id.buttonShopping);
		noticeLayout = (RelativeLayout) findViewById(R.id.frameLayoutNotice);
		noticeText = (TextView) findViewById(R.id.textViewNotice);
		noticeLinkButton = (ImageButton) findViewById(R.id.imageButtonLink);
		iconView = (ImageView) findViewById(R.id.imageViewIcon);
		requestButton = (Button) findViewById(R.id.buttonRequest);
		feedCountView = (TextView) findViewById(R.id.textViewFeedCount);
		// Badges start hidden; updateTabCounts shows them only when the stored counts are
		// positive.
		feedCountView.setVisibility(View.INVISIBLE);
		newsCountView = (TextView) findViewById(R.id.textViewNewsCount);
		newsCountView.setVisibility(View.INVISIBLE);

		// ダイアログメニュー
		createDialog = new Dialog(this);
		// The menu's buttons live in the dialog's own content view, so setContentView must run
		// before these findViewById calls or they return null.
		createDialog.setContentView(R.layout.decorate_menu);
		createDialog.setTitle(R.string.please_choose_how_to_create);
		resumeButton = (Button) createDialog.findViewById(R.id.buttonResume);
		panelButton = (Button) createDialog.findViewById(R.id.buttonPanel);
		galleryButton = (Button) createDialog.findViewById(R.id.buttonGallery);
		pictureButton = (Button) createDialog.findViewById(R.id.buttonPicture);

		// ボタンにclickListenerをセット
		decorateButton.setOnClickListener(new DashboardDecorateClick(this));
		resumeButton.setOnClickListener(new DashboardResumeClickListener(this));
		panelButton.setOnClickListener(new DashboardPanelClickListener(this));
		galleryButton.setOnClickListener(new DashboardGalleryClickListener(this));
		pictureButton.setVisibility(View.GONE);
		albumButton.setOnClickListener(new DashboardAlbumClickListener(this));
		profileButton.setOnClickListener(new DashboardProfileClickListener(this));
		exploreButton.setOnClickListener(new DashboardExploreClickListener(this));
		feedButton.setOnClickListener(new DashboardFeedClickListener(this));
		newsButton.setOnClickListener(new DashboardNewsClick(this));
		settingButton.setOnClickListener(new DashboardSettingClick(this));
		inviteButton.setOnClickListener(new DashboardInviteClick(this));
		helpButton.setOnClickListener(new DashboardHelpClick(this));
		requestButton.setOnClickListener(new DashboardRequestClick(this));
		shoppingButton.setOnClickListener(new DashboardShoppingClick(this));

		// 接続先がローカルサーバーの場合のみアイコンに処理を設定
		if ("http://picapp.example/".equals("http://192.168.1.201:3000/")) {
			iconView.setOnClickListener(new DashboardTestClick(this));
		}

		// 外部アプリからのintentを受け取ったか
		Intent intent = getIntent();
		// A true "new" extra only shows the welcome alert and ignores any share; otherwise an
		// ACTION_SEND share that carries a stream URI clears the work directory and goes straight
		// to cropping.
		if (intent.getBooleanExtra("new", false)) {	// 新規登録時
			new AlertDialog.Builder(this).setIcon(R.drawable.pen).setTitle(
					"Welcome!").setMessage(
							R.string.lets_start_to_decorate_your_photo).setPositiveButton("OK",
							null).show();
		} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri streamImageUri = intent.getParcelableExtra(
					Intent.EXTRA_STREAM);
			if (streamImageUri != null) {
				FileUtils.resetWorkDir(this);
				startCrop(streamImageUri);
			}
		}

		SessionHelper.checkSession(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("piceditor", this.toString() + " onNewIntent");
		// executeMode 11 turns a re-delivered intent into a no-op; any other value, including the
		// default 0, handles ACTION_SEND the same way onCreate does and also logs the event.
		final int executeMode = intent.getIntExtra("executeMode", 0);
		switch (executeMode) {
		case 11:
			// do nothing
			break;
		default:
			// 外部アプリからのintentを受け取ったか
			if (Intent.ACTION_SEND.equals(intent.getAction())) {
				Uri streamImageUri = intent.getParcelableExtra(
						Intent.EXTRA_STREAM);
				if (streamImageUri != null) {
					FileUtils.resetWorkDir(this);
					startCrop(streamImageUri);
					Analytics.logEvent("Dashboard.onNewIntent", "action",
							Intent.ACTION_SEND);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		// 画面復帰時
		super.onResume();
		Log.d("piceditor", "Dashboard.onResume start");

		// 通知バーの初期化/表示
		SharedPreferences pref = getSharedPreferences("001", MODE_PRIVATE);
		Date maintenanceFrom = new Date(pref.getLong("009", 0));
		String notice = pref.getString("012", null);
		String noticeUrl = pref.getString("013", null);
		// A maintenance time in the future takes priority over any notice text; with the default 0
		// the date is the epoch, which is never after now, so this branch is skipped.
		if (maintenanceFrom.after(new Date())) {
			// サービスメンテナンス予定あり
			DecimalFormat df = new DecimalFormat("00");
			noticeLayout.setVisibility(View.VISIBLE);
			// Only hour and minute are shown, zero-padded by the "00" pattern, so 9:05 becomes
			// "09:05"; getHours and getMinutes read the time in the device's default time zone.
			noticeText.setText(df.format(maintenanceFrom.getHours()) + ":"
					+ df.format(maintenanceFrom.getMinutes()) + " "
					+ getString(
					R.string.service_maintenance_is_planned));
			noticeLinkButton.setVisibility(View.GONE);
		} else if (notice != null) {
			noticeLayout.setVisibility(View.VISIBLE);
			noticeText.setText(notice);
			if (noticeUrl != null) {
				noticeLinkButton.setVisibility(View.VISIBLE);
				// A fresh listener is attached on each resume so the link always follows the URL
				// stored at that moment.
				noticeLinkButton.setOnClickListener(new NoticeLinkClickListener(
						this, noticeUrl));
			} else {
				noticeLinkButton.setVisibility(View.GONE);
			}
		} else {
			noticeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate; the value can be null if the camera was never
		// started.
		outState.putParcelable("cameraOutputUri", cameraOutputUri);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("piceditor", "Dashboard.onDestroy start");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("piceditor", "Dashboard.onPause start");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the analytics session that onStart opens, so the two stay paired for each visible
		// period.
		FlurryAgent.onEndSession(this);
		Log.d("piceditor", "Dashboard.onStop start");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("piceditor", "Dashboard.onWindowFocusChanged start");
	}

	@Override
	protected void onActivityResult(
			int requestCode
			, int resultCode
			, Intent data
			) {
		// ギャラリーやカメラなど他画面から制御が返ってきた時の処理
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 7: {
				// アルバムからのクロップ
				startCrop(data.getData());
				break;
			}
			case 16: {
				// カメラからのクロップ
				if (cameraOutputUri != null) {
					startCrop(cameraOutputUri);
				} else if (data != null && data.getData() != null) {
					startCrop(data.getData());
				} else {
					Toast.makeText(this,
							R.string.There_was_an_error_in_the_cameras_shooting,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 13: {
				// クロップからのcallback
				Uri cropImageUri = Uri.parse(data.getAction());
				Intent intent = new Intent(this, MainEditor.class);
				intent.setData(cropImageUri);
				startActivity(intent);
				break;
			}
			case 22: {
				// 設定画面からの復帰
				if (data.getBooleanExtra("logout", false)) {
					this.finish();
				}
				break;
			}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.itemLicense:
			// ライセンスの表示
			Intent intent = new Intent(
					Intent.ACTION_VIEW
					, Uri.parse(
							"http://picapp.example/license.html"
							)
					);
			startActivity(intent);
			return true;
		case R.id.itemAbout:
			return true;
		}
		return false;
	}

	/**
	 * Blocks the menu while the timestamp stored under key 006 is less than 180000 ms (3 minutes)
	 * old. For example, with a value stored at 10:00:00, a tap at 10:02:59 shows the toast and a
	 * tap at 10:03:01 opens the menu. The default 0 never blocks.
	 */
	static void showCreateMenu(Dashboard dashboard) {
		// 直近3分以内の場合は利用不可
		if (dashboard.getSharedPreferences("001", MODE_PRIVATE).getLong("006", 0L)
				> System.currentTimeMillis() - 180000L) {
			Toast.makeText(dashboard,
					R.string.in_order_to_post_a_photo_this_feature_is_not_available,
					Toast.LENGTH_LONG).show();
		} else {
			// 作成途中のデータがある場合のみ再開可能
			if (new File(FileUtils.getWorkDir(dashboard), "tmp.json").exists()) {
				dashboard.resumeButton.setEnabled(true);
			} else {
				dashboard.resumeButton.setEnabled(false);
			}
			dashboard.createDialog.show();
		}
	}

	/**
	 * createMode 1 opens the size chooser, 2 the gallery and 3 the camera, and any other value
	 * does nothing. When tmp.json exists, the user is asked to confirm first, and the Yes listener
	 * is given createMode.
	 */
	static void confirmCreate(Dashboard dashboard, int createMode) {
		if (new File(FileUtils.getWorkDir(dashboard), "tmp.json").exists()) {
			// 作成途中のデータを破棄するか確認
			new AlertDialog.Builder(dashboard)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.do_you_want_to_continue)
					.setMessage(R.string.there_is_a_picture_under_construction_do_you_want_to_create_a_new_picture)
					.setPositiveButton("Yes", new DashboardDiscardClick(dashboard, createMode))
					.setNegativeButton("No", new DashboardDismissClick(dashboard))
					.show();
		} else {
			switch (createMode) {
			case 1:
				dashboard.showPictureSizeChooser();
				break;
			case 2:
				dashboard.pickFromGallery();
				break;
			case 3:
				dashboard.captureFromCamera();
				break;
			}
		}
	}

	/**
	 * Inserts an empty MediaStore image row named from System.currentTimeMillis() plus ".jpg" and
	 * passes its URI as EXTRA_OUTPUT so the camera writes the photo there; the URI is kept in
	 * cameraOutputUri for the request-16 result.
	 */
	final void captureFromCamera() {
		// カメラを起動
		String fname = String.valueOf(System.currentTimeMillis()
				) + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fname);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		cameraOutputUri = getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
		startActivityForResult(intent, 16);
		createDialog.dismiss();
	}

	/**
	 * Order matters: the listener receives the index of the tapped item, so these five labels map
	 * to indices 0 through 4 in this order.
	 */
	final void showPictureSizeChooser() {
		String[] sizes = {
				getString(R.string.square)
				, getString(R.string.standard_wallpaper_size)
				, getString(R.string.display_of_the_device)
				, getString(R.string.portrait_photo_size)
				, getString(R.string.landscape_photo_size)
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(
				R.string.form_of_the_picture_to_create
				);
		builder.setItems(sizes, new CreatePanelClickListener(this));
		builder.show();
	}

	/**
	 * Opens MainEditor without a data URI, unlike the crop path, which always sets one.
	 */
	static void actionResume(Dashboard dashboard) {
		dashboard.startActivity(new Intent(dashboard, MainEditor.class));
		dashboard.createDialog.dismiss();
		Analytics.logEvent("Dashboard.actionResume");
	}

	/**
	 * The picked image comes back in onActivityResult under request code 7.
	 */
	final void pickFromGallery() {
		// アルバムを開く
		Intent intent = new Intent();

		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(
				intent
				, 7
				);
		createDialog.dismiss();
		Analytics.logEvent("Dashboard.actionCreateFromPicture");
	}

	/**
	 * Single entry to cropping for gallery, camera and shared images; the cropped result returns
	 * under request code 13.
	 */
	private void startCrop(Uri inputImageUri) {
		Intent intent = new Intent(this, PictureCrop.class);
		intent.setData(inputImageUri);
		startActivityForResult(intent, 13);
	}

	/**
	 * Each navigation helper starts its screen first and then logs an event named after itself.
	 */
	static void actionShowMyAlbums(Dashboard dashboard) {
		dashboard.startActivity(new Intent(dashboard, AlbumList.class));
		Analytics.logEvent("Dashboard.actionShowMyAlbums");
	}

	static void actionShowProfile(Dashboard dashboard) {
		dashboard.startActivity(new Intent(dashboard, UserProfile.class));
		Analytics.logEvent("Dashboard.actionShowProfile");
	}

	static void actionExplore(Dashboard dashboard) {
		Intent intent = new Intent(dashboard, PictureList.class);
		intent.putExtra("selectOnly", false);
		intent.putExtra("public", true);
		intent.putExtra("default", 2);
		intent.putExtra("displayMode", 1);
		dashboard.startActivity(intent);
		Analytics.logEvent("Dashboard.actionExplore");
	}

	/**
	 * Feed and news both open ActivityList and differ only in the mode extra, 1 here and 2 in
	 * actionNews.
	 */
	static void actionFeed(Dashboard dashboard) {
		Intent intent = new Intent(dashboard, ActivityList.class);
		intent.putExtra("mode", 1);
		dashboard.startActivity(intent);
		Analytics.logEvent("Dashboard.actionFeed");
	}

	static void actionNews(Dashboard dashboard) {
		Intent intent = new Intent(dashboard, ActivityList.class);
		intent.putExtra("mode", 2);
		dashboard.startActivity(intent);
		Analytics.logEvent("Dashboard.actionNews");
	}

	static void actionSetting(Dashboard dashboard) {
		// Started for a result with code 22 so onActivityResult can finish the dashboard after a
		// logout.
		dashboard.startActivityForResult(new Intent(dashboard, SettingActivity.class), 22);
		Analytics.logEvent("Dashboard.actionSetting");
	}

	static void actionInvite(Dashboard dashboard) {
		dashboard.startActivity(new Intent(dashboard, Invite.class));
		Analytics.logEvent("Dashboard.actionInvite");
	}

	static void actionHelp(Dashboard dashboard) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.picapp.example/category/%E4%BD%BF%E3%81%84%E6%96%B9/")
				.buildUpon().build());
		dashboard.startActivity(intent);
		Analytics.logEvent("Dashboard.actionHelp");
	}

	static void actionShopping(Dashboard dashboard) {
		dashboard.startActivity(new Intent(dashboard, PurchaseItemList.class));
		Analytics.logEvent("Dashboard.actionShopping");
	}

	static void actionRequest(Dashboard dashboard) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.picapp.example/request/").buildUpon().build());
		dashboard.startActivity(intent);
		Analytics.logEvent("Dashboard.actionRequest");
	}

	/**
	 * Only the sns tab does any work. If more than 10 seconds have passed since the check time
	 * stored under key 014 (in seconds), the server is asked for counts since then; otherwise the
	 * badges are redrawn from cached counts. For example, a last check at 1000 s and a current
	 * time of 1011 s gives 11 > 10, so a request is sent; at 1010 s it is not. Every tab change is
	 * logged.
	 */
	static void actionOnTabChange(Dashboard dashboard, String tabId) {
		if (tabId.equals("sns")) {
			SharedPreferences pref = dashboard.getSharedPreferences("001", MODE_PRIVATE);
			long lastCheckedAt = pref.getLong("014", 0L);
			// 前回の取得から10秒を超えていればサーバに問い合わせ
			if (System.currentTimeMillis() / 1000L - lastCheckedAt > 10L) {
				// The request runs asynchronously through HttpGetTask, and its callback is given
				// the dashboard and the same preferences.
				new HttpGetTask(new ActivityCountCallback(dashboard, pref)).execute(new String[] {
						"https://picapp.example/user/activities/activity_count?session_id="
						+ SessionHelper.getSessionId(dashboard)
						+ "&time="
						+ lastCheckedAt
				});
			} else {
				dashboard.updateTabCounts();
			}
		}
		Analytics.logEvent("Dashboard.actionOnTabChange", "tabId", tabId);
	}

	/**
	 * Shows the cached counts under keys 015 and 016 and hides a badge at zero or below; INVISIBLE
	 * keeps its layout space, so the tab does not shift.
	 */
	final void updateTabCounts() {
		SharedPreferences pref = getSharedPreferences("001", MODE_PRIVATE);
		int feedCount = pref.getInt("015", 0);
		int newsCount = pref.getInt("016", 0);
		if (feedCount > 0) {
			feedCountView.setText(String.valueOf(feedCount));
			feedCountView.setVisibility(View.VISIBLE);
		} else
			feedCountView.setVisibility(View.INVISIBLE);
		if (newsCount > 0) {
			newsCountView.setText(String.valueOf(newsCount));
			newsCountView.setVisibility(View.VISIBLE);
		} else
			newsCountView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the analytics session that onStop closes.
		Analytics.startSession(this);
	}

	/**
	 * Every view field is looked up once in onCreate, and all later uses depend on that having
	 * run.
	 */
	private Button decorateButton;
	private Button albumButton;
	private Button profileButton;
	private Button exploreButton;
	private Button newsButton;
	private Button feedButton;
	private Button settingButton;
	private Button inviteButton;
	private Button helpButton;
	private Button shoppingButton;
	private RelativeLayout noticeLayout;
	private TextView noticeText;
	private ImageButton noticeLinkButton;
	private ImageView iconView;
	private Button requestButton;
	private TextView feedCountView;
	private TextView newsCountView;
}
