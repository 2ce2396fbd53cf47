/*
 * Lets the user restyle a loaded picture with downloadable filters, effect overlays and frames,
 * and then save the result. onCreate loads the picture from the intent URI, shows it in the
 * preview, and requests the filter list through HttpGetTask with a FilterListCallback. Picking an
 * item stores filterIndex, effectIndex or frameIndex and then either starts ApplyFilterTask or
 * shows an overlay image, which is fetched into the external cache directory when it is not
 * already there. originalBitmap, targetWidth, targetHeight and the three indices are the state
 * that these selections act on. actionUndo resets all of it, and actionSave hands off to
 * FilterRenderTask.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.drawing.BitmapCache;
import jp.valvavex.piceditor.net.FileDownloadTask;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageResult;
import jp.valvavex.piceditor.image.ImageUtils;
import jp.valvavex.piceditor.view.SelectableImageLayout;

public class Filter extends TrackedActivity{
    
	/**
	 * Horizontal dialog shown while an effect or frame is fetched and prepared. It is not
	 * cancelable, so the user cannot dismiss it in the middle of a download.
	 */
	ProgressDialog progressDialog;

	/**
	 * Spinner dialog shown while the picture and the filter list load; onCreate leaves it showing
	 * when it returns.
	 */
	ProgressDialog loadDialog;

    private void setClickListeners() {
    	
        saveButton.setOnClickListener(new FilterSaveClickListener(this));
        undoButton.setOnClickListener(new FilterUndoClickListener(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.filter);
        
        previewView = (ImageView)findViewById(R.id.imageViewPreview);
        effectView = (ImageView)findViewById(R.id.imageViewEffect);
        frameView = (ImageView)findViewById(R.id.imageViewFrame);
        filterLayout = (SelectableImageLayout)findViewById(R.id.linearLayoutFilter);
        effectLayout = (SelectableImageLayout)findViewById(R.id.linearLayoutEffect);
        frameLayout = (SelectableImageLayout)findViewById(R.id.linearLayoutFrame);
        saveButton = (Button)findViewById(R.id.buttonSave);
        undoButton = (Button)findViewById(R.id.buttonUndo);
        
        setClickListeners();
        
        loadDialog = new ProgressDialog(this);
        loadDialog.setMessage(getText(R.string.please_wait));
        
        progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage(getText(R.string.please_wait));
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressDialog.setCancelable(false);
    	
        Intent intent = getIntent();
        imageUri = intent.getData();        
        parentClassName = intent.getStringExtra("parent");

        System.gc();

        loadDialog.show();
        
        try {
            // The decode is sized against half the screen width, and result.width and
            // result.height become the size that every overlay is stretched to. Any load failure
            // is rethrown unchecked, so the activity fails instead of opening without a picture.
            ImageResult result = ImageUtils.loadImage(this,
                    imageUri, getExternalCacheDir(),
                    FileUtils.getScreenSize(this).x / 2);
            originalBitmap = result.bitmap;
            targetWidth = result.width;
            targetHeight = result.height;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
		
        previewView.setImageBitmap(originalBitmap);

        //get list
		new HttpGetTask(new FilterListCallback(this)).execute("http://assets.example/asset/filters/list");	
    }
    
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of a back press restarts the parent screen, so the matching
		// key-up does not launch it a second time. The parent class comes from the "parent" extra
		// and receives executeMode 25 with no data URI. The event still goes on to super
		// afterwards.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				try {
					Class clazz = Class.forName(parentClassName);
					Intent intent = new Intent(this, clazz);
					intent.setData(null);
					intent.putExtra("executeMode", 25);
					
					startActivity(intent);
					finish();
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

    /**
     * An index of -1 marks that category as having no selection.
     */
    void resetFilterIndex() {
    	filterIndex = -1;
    }

    void resetEffectIndex() {
    	effectIndex = -1;
    }

    void resetFrameIndex() {
    	frameIndex = -1;
    }

    void actionFilter(int index) {
    	// filterIndex is set before ApplyFilterTask starts because applyFilter looks the filter up
    	// by this field, not by an argument.
    	filterIndex = index;
    	new ApplyFilterTask(this).execute();
    	filterLayout.select(index);
    	Analytics.logEvent("Filter.actionFilter");
    }

    //apply the selected filter's color matrix and tone curves to the bitmap
    void applyFilter(Bitmap bitmap) {
    	// Entries are parsed JSON maps whose numbers arrive as BigDecimal, hence the casts. A
    	// missing key skips that step.
    	HashMap filter = (HashMap) filterList.get(filterIndex);

    	ArrayList colorMatrix = (ArrayList) filter.get("color_matrix");
    	if (colorMatrix != null) {
    		// ColorMatrix takes 20 floats, a 4x5 row-major matrix covering R, G, B and A; a
    		// shorter list leaves the remaining values zero.
    		float[] values = new float[20];
    		for (int i = 0; i < colorMatrix.size(); i++) {
    			values[i] = ((BigDecimal) colorMatrix.get(i)).floatValue();
    		}
    		ImageUtils.applyColorMatrix(bitmap, new ColorMatrix(values));
    	}

    	ArrayList curveList = (ArrayList) filter.get("curve");
    	int[] curve;
    	if (curveList != null) {
    		// Curve arrays are sized for the 256 levels of an 8-bit channel, and entries beyond
    		// the list's length stay zero. An absent curve is passed on as null.
    		curve = new int[256];
    		for (int i = 0; i < curveList.size(); i++) {
    			curve[i] = ((BigDecimal) curveList.get(i)).intValue();
    		}
    	} else {
    		curve = null;
    	}

    	ArrayList redCurveList = (ArrayList) filter.get("red_curve");
    	int[] redCurve;
    	if (redCurveList != null) {
    		redCurve = new int[256];
    		for (int i = 0; i < redCurveList.size(); i++) {
    			redCurve[i] = ((BigDecimal) redCurveList.get(i)).intValue();
    		}
    	} else {
    		redCurve = null;
    	}

    	ArrayList greenCurveList = (ArrayList) filter.get("green_curve");
    	int[] greenCurve;
    	if (greenCurveList != null) {
    		greenCurve = new int[256];
    		for (int i = 0; i < greenCurveList.size(); i++) {
    			greenCurve[i] = ((BigDecimal) greenCurveList.get(i)).intValue();
    		}
    	} else {
    		greenCurve = null;
    	}

    	ArrayList blueCurveList = (ArrayList) filter.get("blue_curve");
    	int[] blueCurve = null;
    	if (blueCurveList != null) {
    		blueCurve = new int[256];
    		for (int i = 0; i < blueCurveList.size(); i++) {
    			blueCurve[i] = ((BigDecimal) blueCurveList.get(i)).intValue();
    		}
    	}

    	// The general curve and the three per-channel curves go through in one call, and any of
    	// them may be null.
    	ImageUtils.applyChannelCurves(bitmap, curve, redCurve, greenCurve, blueCurve);
    }

    void actionEffect(int index) {
    	effectIndex = index;
    	effectLayout.select(index);
    	progressDialog.show();

    	String url = (String) ((HashMap) effectList.get(effectIndex)).get("original");
    	// The cache file is named by the URL's last path segment: a URL ending in
    	// /effects/star.png is cached as star.png, so later picks of the same item skip the
    	// download. Two URLs with the same last segment share one cache file.
    	String path = getExternalCacheDir() + "/" + Uri.parse(url).getLastPathSegment();
    	File file = new File(path);
    	// A cached overlay is shown at once. Otherwise FilterEffectDownloadListener takes over,
    	// and the analytics event is logged only on that download path.
    	if (file.exists()) {
    		showEffect(file);
    	} else {
    		new FileDownloadTask(new FilterEffectDownloadListener(this)).execute(url, path);
    		Analytics.logEvent("Filter.actionEffect");
    	}
    }

    final void showEffect(File effectFile) {
		Bitmap bitmap = BitmapFactory.decodeFile(effectFile.getPath());
		
    	//adjust size
    	int maxLength = (int)(FileUtils.getScreenSize(this).x * 0.7f);
    	bitmap = ImageUtils.scaleToFit(bitmap, maxLength, maxLength);
    	BitmapCache.saveBitmap(getExternalCacheDir(), "filter_effect.png", bitmap);
    	
    	//create Bitmap for draw
    	bitmap = ImageUtils.stretchTo(bitmap, targetWidth, targetHeight);
    	effectView.setImageBitmap(bitmap);
    	
    	//adjust layout
    	effectView.setLayoutParams(previewView.getLayoutParams());
    	
    	// Closes the dialog that actionEffect opened.
    	progressDialog.dismiss();
	}

    void actionFrame(int index) {
    	frameIndex = index;
    	frameLayout.select(index);
    	progressDialog.show();

    	String url = (String) ((HashMap) frameList.get(frameIndex)).get("original");
    	String path = getExternalCacheDir() + "/" + Uri.parse(url).getLastPathSegment();
    	File file = new File(path);
    	if (file.exists()) {
    		showFrame(file);
    	} else {
    		new FileDownloadTask(new FilterFrameDownloadListener(this)).execute(url, path);
    		Analytics.logEvent("Filter.actionFrame");
    	}
    }

    /**
     * Follows the same steps as showEffect, except the bounded copy is saved as filter_frame.png
     * and shown in frameView.
     */
    final void showFrame(File frameFile) {
		Bitmap bitmap = BitmapFactory.decodeFile(frameFile.getPath());
		
    	//adjust size
    	int maxLength = (int)(FileUtils.getScreenSize(this).x * 0.7f);
    	bitmap = ImageUtils.scaleToFit(bitmap, maxLength, maxLength);
    	BitmapCache.saveBitmap(getExternalCacheDir(), "filter_frame.png", bitmap);
    	
    	//create Bitmap for draw
    	bitmap = ImageUtils.stretchTo(bitmap, targetWidth, targetHeight);
    	frameView.setImageBitmap(bitmap);
    	
    	//adjust layout
    	frameView.setLayoutParams(previewView.getLayoutParams());
    	
    	progressDialog.dismiss();
	}

    void actionSave() {
    	new FilterRenderTask(this).execute();
    }

    void actionUndo() {
    	// Clears all three selections and both overlays, and puts originalBitmap back in the
    	// preview, which replaces any filtered image shown there.
    	filterIndex = -1;
    	effectIndex = -1;
    	frameIndex = -1;
    	previewView.setImageBitmap(originalBitmap);
    	effectView.setImageBitmap(null);
    	frameView.setImageBitmap(null);
    	filterLayout.clearSelection();
    	effectLayout.clearSelection();
    	frameLayout.clearSelection();
    }

	/**
	 * The picture as loaded in onCreate; undo restores the preview from it.
	 */
	Bitmap originalBitmap;

    String parentClassName;
    Uri imageUri;
    
    /**
     * Size reported by the image loader; effect and frame overlays are stretched to it.
     */
    private int targetWidth;
    private int targetHeight;
    
    private Button undoButton;
    private Button saveButton;

	/**
	 * Lists of parsed JSON maps, each read at its matching index field; effect and frame entries
	 * supply their image URL under "original".
	 */
	ArrayList filterList;
	ArrayList effectList;
	ArrayList frameList;
	
	/**
	 * Selected positions in the three lists, or -1 after a reset or undo.
	 */
	int filterIndex;
	int effectIndex;
	int frameIndex;
	
    ImageView previewView;
    ImageView effectView;
    ImageView frameView;
    
    SelectableImageLayout filterLayout;
    SelectableImageLayout effectLayout;
    SelectableImageLayout frameLayout;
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
