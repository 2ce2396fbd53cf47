/*
 * Shows a chosen picture and offers three ways on: cut it, add a clipart frame, or return to the
 * main editor. onCreate takes the original URI from the intent data. On the first window focus,
 * ResizeLauncher resizes that file and reports to PicturePreviewLoadCallback. The cut and frame
 * actions pass the original and work URIs and sizes under the extra names PictureCut.onCreate
 * reads.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.image.Analytics;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ResizeLauncher;

public class PicturePreview extends TrackedActivity {

	/**
	 * Only originalUri is set in this class; the work URI and the sizes must hold values before
	 * any action runs, since workUri.toString() is called there.
	 */
	Uri originalUri;
	int originalWidth;
	int originalHeight;
	
	Uri workUri;
	int workWidth;
	int workHeight;
	
	// Progress dialog
	ProgressDialog progressDialog;
	
	// ImageView
	ImageView previewImage;

	private Button cutButton;
	private Button frameButton;
	private Button endButton;
	
	/**
	 * Makes the resize start only on the first window focus, not on every later one.
	 */
	private boolean initialized = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_preview);

		previewImage = (ImageView)findViewById(R.id.imageView);
		
		cutButton = (Button)findViewById(R.id.buttonCut);
		frameButton = (Button)findViewById(R.id.buttonFrame);
		endButton = (Button)findViewById(R.id.buttonEnd);
		
		cutButton.setOnClickListener(new PicturePreviewCutListener(this));
		frameButton.setOnClickListener(new PicturePreviewFrameListener(this));
		endButton.setOnClickListener(new PicturePreviewReturnListener(this));
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getText(R.string.please_wait));
		
		originalUri = getIntent().getData();
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!initialized) {
			PicturePreviewLoadCallback callback = new PicturePreviewLoadCallback(this);
			ResizeLauncher.startResize(this, new File(FileUtils.getPath(
					this, originalUri)), callback);
			initialized = true;
			Log.d("PicEditor", "PicturePreview.onWindowFocusChanged");
		}
	}
	
	/**
	 * On a back key press it opens MainEditor and finishes this screen, and the event still goes
	 * to the default handler afterwards.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			
			case KeyEvent.KEYCODE_BACK:
				startActivity(new Intent(this, MainEditor.class));
				finish();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Sends the image data under the exact extra keys PictureCut expects; this screen stays open
	 * beneath it.
	 */
	static void actionPerformCut(PicturePreview preview) {
		Intent intent = new Intent(preview, PictureCut.class);
		intent.putExtra("originalImageUriString", preview.originalUri.toString());
		intent.putExtra("originalImageWidth", preview.originalWidth);
		intent.putExtra("originalImageHeight", preview.originalHeight);
		intent.putExtra("workImageUriString", preview.workUri.toString());
		intent.putExtra("workImageWidth", preview.workWidth);
		intent.putExtra("workImageHeight", preview.workHeight);
		preview.startActivity(intent);
		
		Analytics.logEvent("PicturePreview.actionPerformCut");
	}
	
	/**
	 * Same extras as actionPerformCut, sent to AddClipartFrame instead.
	 */
	static void actionPerformFrame(PicturePreview preview) {
		Intent intent = new Intent(preview, AddClipartFrame.class);
		intent.putExtra("originalImageUriString", preview.originalUri.toString());
		intent.putExtra("originalImageWidth", preview.originalWidth);
		intent.putExtra("originalImageHeight", preview.originalHeight);
		intent.putExtra("workImageUriString", preview.workUri.toString());
		intent.putExtra("workImageWidth", preview.workWidth);
		intent.putExtra("workImageHeight", preview.workHeight);
		preview.startActivity(intent);
		
		Analytics.logEvent("PicturePreview.actionPerformFrame");
	}
	
	/**
	 * Gives MainEditor the work image as intent data with executeMode 4 and its width and height,
	 * then finishes this screen.
	 */
	static void actionReturnToParent(PicturePreview preview) {
		Intent intent = new Intent(preview, MainEditor.class);
		intent.setData(preview.workUri);
		intent.putExtra("executeMode", 4);
		intent.putExtra("width", preview.workWidth);
		intent.putExtra("height", preview.workHeight);
		preview.startActivity(intent);
		preview.finish();
		
		Analytics.logEvent("PicturePreview.actionReturnToParent");
	}
	
	/**
	 * Opens the analytics session on start; onStop closes it through FlurryAgent.
	 */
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
