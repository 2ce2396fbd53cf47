/*
 * Stand-in for the droid4you "cropimage" library's CropImage screen (outside code that no registry
 * serves): a small working replacement without a UI. It takes the largest centred area of the
 * image at extra "image-path" with the ratio aspectX:aspectY, scales it to outputX x outputY, saves
 * it as a PNG next to the input and returns RESULT_OK with the saved file's uri as the result
 * Intent's action (the way the caller reads it back).
 */
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra("image-path");
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		if (source == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		int aspectX = intent.getIntExtra("aspectX", source.getWidth());
		int aspectY = intent.getIntExtra("aspectY", source.getHeight());
		int width = source.getWidth();
		int height = (int) ((long) width * aspectY / aspectX);
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = (int) ((long) height * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
				(source.getHeight() - height) / 2, width, height);
		int outputX = intent.getIntExtra("outputX", 0);
		int outputY = intent.getIntExtra("outputY", 0);
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		File out = new File(new File(path).getParentFile(), "cropped-" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream stream = new FileOutputStream(out);
			cropped.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setResult(RESULT_OK, new Intent(Uri.fromFile(out).toString()));
		finish();
	}
}
