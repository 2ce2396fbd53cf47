/*
 * Lists fonts offered for download, lets the user download or delete each one, and reports back to
 * the caller when done. onCreate shows a non-cancelable progress dialog and requests the font list
 * with a FontListCallback, and showFontList binds fontItems to the list view. A tap opens a yes/no
 * dialog whose listeners carry out the download or the delete. downloadFont saves the zip into the
 * external cache directory and hands the result to FontDownloadCallback.
 */
package jp.valvavex.piceditor.activity.picture;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.easytracking.TrackedActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.valvavex.piceditor.JsonMap;
import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.effect.BrushStyles;
import jp.valvavex.piceditor.net.FileDownloadTask;
import jp.valvavex.piceditor.net.HttpGetTask;
import jp.valvavex.piceditor.image.Analytics;

public class FontsManager extends TrackedActivity{
    
	ProgressDialog progressDialog;
	
    private void setClickListeners() {
    	
    	fontListView.setOnItemClickListener(new FontsManagerItemClickListener(this));
    	okButton.setOnClickListener(new FontsManagerOkClickListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fonts_manager);

        fontListView = (ListView)findViewById(R.id.listViewFontList);
        okButton = (Button)findViewById(R.id.buttonOk);

    	progressDialog = new ProgressDialog(this);
    	progressDialog.setMessage(getText(R.string.please_wait));
    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    	progressDialog.setCancelable(false);

        BrushStyles.loadResources(this, false);

        setClickListeners();
        
        progressDialog.show();

        new HttpGetTask(new FontListCallback(this)).execute("http://assets.example/asset/fonts/list");
    }

    void showFontList() {
    	// Each item map supplies "thumb" and "downloaded", which are shown in the sample and
    	// downloaded image views. "downloaded" therefore holds a drawable resource ID rather than
    	// a flag.
    	SimpleAdapter adapter = new SimpleAdapter(this, fontItems, R.layout.font_smaple_item,
    			new String[]{"thumb", "downloaded"}, new int[]{R.id.uriImageViewSample, R.id.imageViewDownloaded});
    	fontListView.setAdapter(adapter);
    }

    //ask to download a font that is not downloaded yet, otherwise ask to delete it
    void actionSelectFont(int position) {
    	JsonMap font = new JsonMap((HashMap) fontItems.get(position));
    	// The unchecked-checkbox drawable marks a font that is not yet downloaded; any other value
    	// is treated as downloaded.
    	if (font.getInteger("downloaded").intValue() == android.R.drawable.checkbox_off_background) {
    		new AlertDialog.Builder(this).setMessage(R.string.do_you_want_to_download_the_font).setCancelable(true)
    				.setPositiveButton("Yes", new FontDownloadClickListener(this, font))
    				.setNegativeButton("No", new FontDownloadCancelListener(this)).show();
    	} else {
    		new AlertDialog.Builder(this).setMessage(R.string.do_you_want_to_delete_the_font).setCancelable(true)
    				.setPositiveButton("Yes", new FontDeleteClickListener(this, font))
    				.setNegativeButton("No", new FontDeleteCancelListener(this)).show();
    	}
    }

    void downloadFont(JsonMap font) {
    	String cacheDir = String.valueOf(getExternalCacheDir());
    	// The zip path is built from the item's file_name. It must resolve inside the cache
    	// directory, or the method returns without downloading and without any message.
    	String zipPath = cacheDir + "/" + font.getString("file_name") + ".zip";
    	if (!isInsideDir(new File(cacheDir), new File(zipPath))) {
    		return;
    	}
    	// Progress is zeroed before the shared dialog is shown again for this download.
    	progressDialog.setMax(0);
    	progressDialog.setProgress(0);
    	progressDialog.show();
    	new FileDownloadTask(new FontDownloadCallback(this, font)).execute(font.getString("zip_file"), zipPath);
    }

    /**
     * Both paths are made canonical, resolving ".." segments, before they are compared. The
     * trailing separator keeps a sibling such as /cache2/f.zip from matching base /cache. An I/O
     * error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
    	try {
    		String base = dir.getCanonicalPath() + File.separator;
    		return file.getCanonicalPath().startsWith(base);
    	} catch (IOException e) {
    		return false;
    	}
    }

    void actionReturnToParent() {
    	// Always returns RESULT_OK, which makes FontSelector reload its fonts and rebuild its
    	// list.
    	setResult(RESULT_OK, new Intent());
    	finish();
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
	
	/**
	 * Item maps behind the list view; a tapped position indexes directly into this list.
	 */
	ArrayList fontItems;
	
    ListView fontListView;
	private Button okButton;

}
