/*
 * Activity for choosing how text is drawn. It keeps the text, pen kind, three colors, alpha and
 * font name in fields, and it redraws a sample view from them whenever one changes. Starting
 * values come from the launching intent. The color and font pickers are started for result with
 * request codes 1 and 8, and their results update the fields. A row of previews is built from the
 * font history database, and tapping one copies its style. On confirmation the style is written to
 * that history and all fields go back to the caller.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.history.FontHistoryHelper;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.view.SampleTextView;

public class TextSelector extends TrackedActivity {
	private GridView		gridView;
	/**
	 * Set only through showText, which onCreate always calls, so it holds either the passed text
	 * or the localized sample string.
	 */
	String					text;
	private SampleTextView	sampleTextView;
	private Button			okButton;
	private Button			colorButton;
	private EditText		editText;
	private Button			fontButton;
	private LinearLayout	historyLayout;	// 履歴
	private SeekBar			alphaSeekBar;
	/**
	 * Brush style index passed to BrushStyles.createPaints; it is 0 when the intent lacks it.
	 */
	int						penKind;
	int						penColor;		//色
	int						penMidColor;
	int						penOutColor;
	int						penAlpha;		// 透明度
	String					fontName;		// フォント

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_text);
		// Keeps the soft keyboard hidden when the screen opens, even though an EditText is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		gridView = (GridView) findViewById(R.id.gridViewPenList);
		gridView.setAdapter(new TextStyleAdapter(this, this));

		sampleTextView = (SampleTextView) findViewById(R.id.sampleTextView);

		// ボタン
		okButton = (Button)findViewById(R.id.buttonOk);
		// ボタン
		colorButton = (Button)findViewById(R.id.buttonColor);
		// テキスト
		editText = (EditText)findViewById(R.id.editText);
		// フォントボタン
		fontButton = (Button)findViewById(R.id.buttonFont);
		// 履歴
		historyLayout = (LinearLayout)findViewById(R.id.linearLayoutHistories);
		// アルファ
		alphaSeekBar = (SeekBar)findViewById(R.id.seekBarAlpha);

		// ペイントスタイルリソースの読み込み
		BrushStyles.loadResources(TextSelector.this, false);

		// Missing int extras default to 0 and a missing fontName stays null; these values feed the
		// first sample render.
		Intent intent = getIntent();
		fontName = intent.getStringExtra("fontName");
		penKind = intent.getIntExtra("penKind", 0);
		penColor = intent.getIntExtra("penColor", 0);
		penMidColor = intent.getIntExtra("penMidColor", 0);
		penOutColor = intent.getIntExtra("penOutColor", 0);
		String tmp = intent.getStringExtra("text");
		// Only supplied text is copied into the edit box; otherwise the box stays empty and the
		// sample shows the sample string.
		if (tmp != null) {
			showText(intent.getStringExtra("text"));
			editText.setText(intent.getStringExtra("text"));
		} else {
			showText(getText(R.string.sample_text).toString());
		}
		penAlpha = intent.getIntExtra("penAlpha", 255);
		// The seek bar is set before its listener is attached, so this does not call changeAlpha.
		alphaSeekBar.setProgress(penAlpha);
		// showText already rendered once while penAlpha was still 0; this second refresh applies
		// the real alpha.
		refreshSample();

		// イベントリスナーの登録
		gridView.setOnItemClickListener(new TextSelectorItemClickListener(TextSelector.this));
		okButton.setOnClickListener(new TextSelectorOkListener(TextSelector.this));
		colorButton.setOnClickListener(new TextSelectorColorListener(TextSelector.this));
		fontButton.setOnClickListener(new TextSelectorFontListener(TextSelector.this));
		// The watcher is attached after setText above, so the initial text does not fire it.
		editText.addTextChangedListener(new TextSelectorTextWatcher(TextSelector.this));
		alphaSeekBar.setOnSeekBarChangeListener(new TextSelectorAlphaListener(TextSelector.this));

		// 履歴の作成
		FontHistoryHelper helper = new FontHistoryHelper(getApplicationContext());
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = FontHistoryHelper.queryRecentFonts(db);
		// Each recent-fonts row becomes a clickable 68x53 dp preview showing "abc" in that row's
		// kind, colors and font, at width 1 and full alpha 255.
		if (cursor.moveToFirst()) {
			do {
				// 履歴表示の作成
				SampleTextView tv = new SampleTextView(getApplicationContext());
				Paint[] paints = BrushStyles.createPaints(cursor.getInt(cursor.getColumnIndex("kind")),
						1, cursor.getInt(cursor.getColumnIndex("color")),
						cursor.getInt(cursor.getColumnIndex("mid_color")),
						cursor.getInt(cursor.getColumnIndex("out_color")), 255);
				tv.setStyle(cursor.getInt(cursor.getColumnIndex("kind")), paints,
						cursor.getString(cursor.getColumnIndex("font_name")));
				tv.setText("abc");
				tv.setLayoutParams(new LinearLayout.LayoutParams(FileUtils.dpToPx(this, 68), FileUtils.dpToPx(this, 53)));
				// The handler gets no row data; selectHistory reads the style back from the tapped
				// view itself.
				tv.setOnClickListener(new TextSelectorHistoryClickListener(TextSelector.this));
				historyLayout.addView(tv);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a back-button cancel, leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Code 1 is the color picker from showColorActivity; missing color extras fall back to
			// 0.
			case 1:
				penColor = data.getIntExtra("penColor", 0);
				penMidColor = data.getIntExtra("penMidColor", 0);
				penOutColor = data.getIntExtra("penOutColor", 0);
				refreshSample();
				break;
			// Code 8 is the font picker from showFontActivity; a result without fontName sets the
			// field to null.
			case 8:
				fontName = data.getStringExtra("fontName");
				refreshSample();
				break;
			default:
				break;
			}
		}
	}

	// 履歴のスタイルを選択
	static void selectHistory(TextSelector selector, View view) {
		// The view must be one of the history SampleTextViews built in onCreate, because it is
		// cast without a check. penKind is taken from getColorIndex, and alpha keeps its current
		// value.
		SampleTextView tv = (SampleTextView) view;
		selector.fontName = tv.getFontName();
		selector.penKind = tv.getColorIndex();
		selector.penColor = tv.getPrimaryColor();
		selector.penMidColor = tv.getSecondaryColor();
		selector.penOutColor = tv.getTertiaryColor();
		selector.refreshSample();
	}

	// 透明度の変更
	static void changeAlpha(TextSelector selector, int alpha) {
		selector.penAlpha = alpha;
		selector.refreshSample();
	}

	// 履歴に保存して呼び出し元へ戻る
	static void returnToParent(TextSelector selector) {
		// Alpha and text go back to the caller but are not passed to recordFontHistory.
		SQLiteDatabase db = new FontHistoryHelper(selector.getApplicationContext()).getWritableDatabase();
		FontHistoryHelper.recordFontHistory(db, selector.fontName, selector.penKind, selector.penColor,
				selector.penMidColor, selector.penOutColor);
		db.close();
		Intent intent = new Intent();
		intent.putExtra("fontName", selector.fontName);
		intent.putExtra("penKind", selector.penKind);
		intent.putExtra("penColor", selector.penColor);
		intent.putExtra("penMidColor", selector.penMidColor);
		intent.putExtra("penOutColor", selector.penOutColor);
		intent.putExtra("penAlpha", selector.penAlpha);
		intent.putExtra("text", selector.text);
		selector.setResult(RESULT_OK, intent);
		selector.finish();
		// finish only schedules closing, so the event is still logged after it.
		Analytics.logEvent("TextSelector.actionReturnToParent", "fontName", selector.fontName, "penKind",
				String.valueOf(selector.penKind), "penColor", String.valueOf(selector.penColor), "penMidColor",
				String.valueOf(selector.penMidColor), "penOutColor", String.valueOf(selector.penOutColor), "penAlpha",
				String.valueOf(selector.penAlpha));
	}

	// 色選択画面の表示
	static void showColorActivity(TextSelector selector) {
		Intent intent = new Intent(selector, ColorSelector.class);
		intent.putExtra("penKind", selector.penKind);
		// The color picker gets a fixed pen width of 15, since this screen keeps no width field.
		intent.putExtra("penWidth", 15.0F);
		intent.putExtra("penColor", selector.penColor);
		intent.putExtra("penMidColor", selector.penMidColor);
		intent.putExtra("penOutColor", selector.penOutColor);
		selector.startActivityForResult(intent, 1);
		Analytics.logEvent("TextSelector.actionShowColorActivity");
	}

	// フォント選択画面の表示
	static void showFontActivity(TextSelector selector) {
		// The whole style and the text are sent, but onActivityResult reads back only fontName
		// from this picker.
		Intent intent = new Intent(selector, FontSelector.class);
		intent.putExtra("fontName", selector.fontName);
		intent.putExtra("penKind", selector.penKind);
		intent.putExtra("penColor", selector.penColor);
		intent.putExtra("penAlpha", selector.penAlpha);
		intent.putExtra("penMidColor", selector.penMidColor);
		intent.putExtra("penOutColor", selector.penOutColor);
		intent.putExtra("text", selector.text);
		selector.startActivityForResult(intent, 8);
		Analytics.logEvent("TextSelector.actionShowFontActivity");
	}

	// テキストの表示
	final void showText(String text) {
		this.text = text;
		sampleTextView.setText(this.text);

		// サンプルに反映
		refreshSample();
	}

	// サンプルの更新
	final void refreshSample() {
		// 色をセットし、更新
		Paint[] paints = BrushStyles.createPaints(penKind, 1, penColor, penMidColor, penOutColor, penAlpha);
		// The paints are rebuilt from all five style fields on each call, with the width argument
		// fixed at 1.
		sampleTextView.setStyle(penKind, paints, fontName);
	}
	
	// flurry
	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens here and closes in onStop through FlurryAgent directly.
		Analytics.startSession(this);
	}


	// flurry
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
