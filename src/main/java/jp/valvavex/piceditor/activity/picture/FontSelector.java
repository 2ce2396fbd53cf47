/*
 * Lets the user pick a typeface for text drawn with the caller's pen settings, previews it on a
 * sample text view, and returns the chosen name to the caller. onCreate reads the font name, pen
 * kind, colors and alpha from the intent. updatePreview rebuilds the sample's paints whenever the
 * font changes. The manage button opens FontsManager, and when that returns OK, font resources are
 * reloaded and the list adapter is rebuilt from them.
 */
package jp.valvavex.piceditor.activity.picture;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.view.SampleTextView;

public class FontSelector extends TrackedActivity {
	
    private void setClickListeners() {
    	
    	fontListView.setOnItemClickListener(new FontSelectorItemClickListener(this));
    	okButton.setOnClickListener(new FontSelectorOkClickListener(this));
    	manageButton.setOnClickListener(new FontSelectorManageClickListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_font);
        
        // Resources are loaded before FontAdapter is built and before the first preview is drawn.
        BrushStyles.loadResources(this, false);
        
        fontListView = (ListView)findViewById(R.id.listViewFontList);
        fontListView.setAdapter(new FontAdapter(this, this));
        
        okButton = (Button)findViewById(R.id.buttonOk);
        manageButton = (Button)findViewById(R.id.buttonManage);
        
        sampleTextView = (SampleTextView)findViewById(R.id.sampleTextView);
        
        Intent intent = getIntent();
        fontName = intent.getStringExtra("fontName");
        penKind = intent.getIntExtra("penKind", 0);
        penColor = intent.getIntExtra("penColor",0);
        penMidColor = intent.getIntExtra("penMidColor",0);
        penOutColor = intent.getIntExtra("penOutColor",0);
        penAlpha = intent.getIntExtra("penAlpha",0);
        
        sampleText = getString(R.string.text_for_font_list);

        sampleText = intent.getStringExtra("text");
        
        sampleTextView.setText(sampleText);
        
        updatePreview();
        
        Analytics.logEvent("FontSelector.actionChangeText");

		setClickListeners();
    }
    
    final void updatePreview() {
        // The preview uses a fixed width of 1 together with the caller's kind, colors and alpha,
        // so only the typeface varies between previews.
        Paint[] paints = BrushStyles.createPaints(penKind, 1, penColor, penMidColor, penOutColor, penAlpha);
        
        sampleTextView.setStyle(penKind, paints, fontName);
        
        Analytics.logEvent("FontSelector.setPenToPreview", "PenKind", String.valueOf(penKind));
    }

    void actionSelectFont(int position) {
    	// The clicked list position is used as an index into the typeface names, in the
    	// collection's iteration order.
    	fontName = (String) BrushStyles.getTypefaceNames().toArray()[position];
    	updatePreview();
    	Analytics.logEvent("FontSelector.actionSelectFont");
    }

    void actionReturnToParent() {
    	Intent intent = new Intent();
    	// Only fontName goes back to the caller; the pen settings read in onCreate are not
    	// returned.
    	intent.putExtra("fontName", fontName);
    	setResult(RESULT_OK, intent);
    	finish();
    	Analytics.logEvent("FontSelector.actionReturnToParent");
    }

    void actionShowManager() {
    	startActivityForResult(new Intent(this, FontsManager.class), actionManageFonts);
    	Analytics.logEvent("FontSelector.actionShowManager");
    }

    @Override 
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) { 
      // A cancelled manager leaves the list and resources as they were. Only RESULT_OK reloads
      // them, this time passing true.
      if (resultCode == RESULT_OK) { 
        switch (requestCode) {
          case FontSelector.actionManageFonts:
              BrushStyles.loadResources(this, true);
              fontListView.setAdapter(new FontAdapter(this, this));
            break; 
    	}
    	Analytics.logEvent("FontSelector.onActivityResult");
      }
    }
    
    private ListView fontListView;
	private Button okButton;
	private Button manageButton;
    private SampleTextView sampleTextView;

    private int penKind;
    private int penColor;
    private int penMidColor;
    private int penOutColor;
    private int penAlpha;
    String fontName;
    
    String sampleText;
    
	/**
	 * Request code that marks results coming back from FontsManager.
	 */
	public static final int actionManageFonts = 23;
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
