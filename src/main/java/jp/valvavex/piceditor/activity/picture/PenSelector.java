/*
 * Lets the user choose a pen's kind, width, alpha and colors, previews the result, and offers
 * recently used pens as shortcuts. onCreate reads the current settings from the intent, sets the
 * width step range, positions both seek bars and builds the history row from the database.
 * changeWidth, changeAlpha, selectHistory and the color screen's result each update the pen fields
 * and redraw the preview through updatePreview. On OK, actionReturnToParent records the pen in
 * history and returns every setting to the caller.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.history.PenHistoryHelper;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.SamplePenView;

public class PenSelector extends TrackedActivity {
	
    private void setClickListenersAndHistory() {
    	
    	penGridView.setOnItemClickListener(new PenItemClickListener(this));
    	okButton.setOnClickListener(new PenSelectorOkClickListener(this));
    	colorButton.setOnClickListener(new PenSelectorColorClickListener(this));
    	sizeSeekBar.setOnSeekBarChangeListener(new PenSizeSeekListener(this));
    	alphaSeekBar.setOnSeekBarChangeListener(new PenAlphaSeekListener(this));
    	
    	// Recent pens are read once, when the screen opens. History stores only kind and colors,
    	// so each sample is drawn at width 20 and full alpha, whatever width and alpha the pen was
    	// used with.
    	PenHistoryHelper penHistoryHelper = new PenHistoryHelper(getApplicationContext());
		SQLiteDatabase db = penHistoryHelper.getReadableDatabase();
		Cursor cursor = PenHistoryHelper.queryRecentPens(db);
		
		// moveToFirst returns false on an empty result, so in that case no history views are
		// added.
		if(cursor.moveToFirst()) {
			do{
				SamplePenView samplePenView = new SamplePenView(getApplicationContext());
				
				Paint[] paints = BrushStyles.createPaints(cursor.getInt(cursor.getColumnIndex("kind")), 20, cursor.getInt(cursor.getColumnIndex("color")),cursor.getInt(cursor.getColumnIndex("mid_color")),cursor.getInt(cursor.getColumnIndex("out_color")), 255);
				samplePenView.setStyle(cursor.getInt(cursor.getColumnIndex("kind")), paints);
				samplePenView.setOnClickListener(new PenHistoryClickListener(this));
				historyLayout.addView(samplePenView);
			}while(cursor.moveToNext());
		}
		// The cursor and database are closed once the views are built; each view keeps its own
		// paints.
		cursor.close();
		db.close();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_pen);
        
        penGridView = (GridView)findViewById(R.id.gridViewPenList);
        penGridView.setAdapter(new PenAdapter(this, this));

        samplePenView = (SamplePenView)findViewById(R.id.samplePenView);
        
        okButton = (Button)findViewById(R.id.buttonOk);
        colorButton = (Button)findViewById(R.id.buttonColor);
        
        sizeSeekBar = (SeekBar)findViewById(R.id.seekBarSize);
        alphaSeekBar = (SeekBar)findViewById(R.id.seekBarAlpha);
        
        historyLayout = (LinearLayout)findViewById(R.id.linearLayoutHistories);

        Intent intent = getIntent();
        minWidth = intent.getFloatExtra("penMinWidth", 0);
        maxWidth = intent.getFloatExtra("penMaxWidth", 0);
        penKind = intent.getIntExtra("penKind", 0);
        penWidth = intent.getFloatExtra("penWidth", 0);
        // A min width of 0, which is also the default when the extra is missing, restores the
        // default steps; otherwise the steps span the caller's range. This runs before
        // indexOfStep, so the size bar's position is looked up in the active step set.
        if(minWidth == 0){
        	BrushStyles.resetSteps();
        } else{
	        BrushStyles.setStepRange(minWidth, maxWidth);
        }
        // Both bars are positioned before their listeners are attached in
        // setClickListenersAndHistory, so these initial values do not pass through the change
        // listeners.
        penAlpha = intent.getIntExtra("penAlpha", 255);
        alphaSeekBar.setProgress(penAlpha);
        sizeSeekBar.setProgress(BrushStyles.indexOfStep(penWidth));
        penColor = intent.getIntExtra("penColor",0);
        penMidColor = intent.getIntExtra("penMidColor",0);
        penOutColor = intent.getIntExtra("penOutColor",0);
        
        updatePreview();
        
        BrushStyles.loadResources(this, false);
        
        setClickListenersAndHistory();
    }
    
    final void updatePreview() {
        Paint[] paints = BrushStyles.createPaints(penKind, penWidth, penColor, penMidColor, penOutColor, penAlpha);
        samplePenView.setStyle(penKind, paints);
    }

    //take over the style of a pen picked from the history
    void selectHistory(View view) {
    	SamplePenView historyView = (SamplePenView) view;
    	// Only kind and colors come from the history view, with kind read from getColorIndex.
    	// Width and alpha keep their current values, and the size bar is re-set from the current
    	// width.
    	penKind = historyView.getColorIndex();
    	penColor = historyView.getPrimaryColor();
    	penMidColor = historyView.getSecondaryColor();
    	penOutColor = historyView.getTertiaryColor();
    	sizeSeekBar.setProgress(BrushStyles.indexOfStep(penWidth));
    	updatePreview();
    }

    void actionReturnToParent() {
    	// The pen is recorded before returning, so it appears in the history row the next time
    	// this screen opens.
    	SQLiteDatabase db = new PenHistoryHelper(getApplicationContext()).getWritableDatabase();
    	PenHistoryHelper.recordPenHistory(db, penKind, penColor, penMidColor, penOutColor);
    	db.close();

    	Intent intent = new Intent();
    	intent.putExtra("penKind", penKind);
    	intent.putExtra("penWidth", penWidth);
    	intent.putExtra("penColor", penColor);
    	intent.putExtra("penMidColor", penMidColor);
    	intent.putExtra("penOutColor", penOutColor);
    	intent.putExtra("penAlpha", penAlpha);
    	setResult(RESULT_OK, intent);
    	finish();
    }

    void actionShowColorSelector() {
    	// Kind and width are sent along, but onActivityResult reads back only the three colors.
    	Intent intent = new Intent(this, ColorSelector.class);
    	intent.putExtra("penKind", penKind);
    	intent.putExtra("penWidth", penWidth);
    	intent.putExtra("penColor", penColor);
    	intent.putExtra("penMidColor", penMidColor);
    	intent.putExtra("penOutColor", penOutColor);
    	startActivityForResult(intent, colorPicker);
    }

    void changeWidth(int step) {
    	// The seek position indexes BrushStyles.currentSteps, the inverse of the indexOfStep call
    	// used to place the bar.
    	penWidth = BrushStyles.currentSteps[step];
    	updatePreview();
    }

    void changeAlpha(int alpha) {
    	penAlpha = alpha;
    	updatePreview();
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) { 
      // data is read only for RESULT_OK with the colorPicker code; a cancel keeps the current
      // colors.
      if (resultCode == RESULT_OK) { 
        switch (requestCode) { 
          case PenSelector.colorPicker: 
        	penColor = data.getIntExtra("penColor", 0);
        	penMidColor = data.getIntExtra("penMidColor", 0);
        	penOutColor = data.getIntExtra("penOutColor", 0);
            updatePreview();
            break; 
    	} 
      } 
    } 
    
    float penWidth;
    private float minWidth;
    private float maxWidth;
    int penKind;
    int penColor;
    int penMidColor;
    int penOutColor;
    int penAlpha;
    
    private GridView penGridView;
    private SamplePenView samplePenView;
    private LinearLayout historyLayout;
    SeekBar sizeSeekBar;
    private SeekBar alphaSeekBar;

	private Button okButton;
	private Button colorButton;
	/**
	 * Request code for ColorSelector results.
	 */
	public static final int colorPicker = 1;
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
