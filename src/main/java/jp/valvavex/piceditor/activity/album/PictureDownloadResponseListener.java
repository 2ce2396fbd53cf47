/*
 * Reacts to downloading a picture file. Progress callbacks drive the download dialog, and a 200 on
 * completion copies the file into a temp file in the external cache dir, then acts on the mode
 * given at construction. Modes 3 to 5 share the picture through a send chooser, 4 and 5 after
 * shrinking it. Mode 2 saves it to the gallery, mode 1 prepares a wallpaper and opens a crop
 * screen, and mode 0 or any other value does nothing more.
 */
package jp.valvavex.piceditor.activity.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import jp.valvavex.piceditor.R;
import jp.valvavex.piceditor.net.FileDownloadListener;
import jp.valvavex.piceditor.drawing.Point;
import jp.valvavex.piceditor.image.FileUtils;
import jp.valvavex.piceditor.image.ImageUtils;

final class PictureDownloadResponseListener implements FileDownloadListener {
	PictureDownloadResponseListener(PictureDetail detail, int mode, HashMap<?, ?> info) {
		this.detail = detail;
		this.mode = mode;
		this.info = info;
	}
	final PictureDetail detail;
	private final int mode;
	private final HashMap<?, ?> info;
	@Override
	public final void onStart() {
	}
	@Override
	public final void onProgress( Integer receivedDataSize, Integer totalDataSize )
	{
	    // The max is set on each callback before the progress, so the bar's range covers the value
	    // reported with it.
	    detail.downloadDialog.setMax(totalDataSize);
	    detail.downloadDialog.setProgress( receivedDataSize );
	}
	@Override
	public final void onComplete(int status, final File downloadedFile) {
		detail.downloadDialog.dismiss();
		
		if (status == 200) {
		    // Later steps rewrite this copy, so the downloaded file itself is left untouched.
		    final File picture = FileUtils.createTempFile(detail.getExternalCacheDir(), "");
		    try {
		        FileUtils.copyFile( downloadedFile, picture );
		    } catch ( Exception e ) {
		        Toast.makeText(detail.getApplicationContext(), R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
		        return;
		    }
			switch (mode) {
			case 3:    // 添付画像の作成
			case 4:
			case 5:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_SUBJECT, detail.getText(R.string.send_photo_please_look));
				// The share text ends with a link built from the picture info's url_id.
				String message = detail.getText(R.string.this_picture_was_created_by_app_name)+"\nClick here http://photoshare.example/p/"+(String)info.get("url_id");
				intent.putExtra(Intent.EXTRA_TEXT, (CharSequence) message);
				
				switch (mode) {
				case 4:
				case 5:
					int imageWidth;
					int imageHeight;
					// Mode 4 targets 640x480 and mode 5 targets 320x240. Mode 3 skips this inner
					// switch and attaches the picture at its downloaded size.
					if (mode == 4) {
						imageWidth = 640;
						imageHeight = 480;
					}
					else {
						imageWidth = 320;
						imageHeight = 240;
					}
					Bitmap sourceImage = BitmapFactory.decodeFile(picture.getPath());
					// The scaled image overwrites the temp file as JPEG at quality 80, so the
					// stream attached below points at the smaller version.
					Bitmap destImage = ImageUtils.scaleToFit(sourceImage, imageWidth, imageHeight);
					try {
					    OutputStream output = new FileOutputStream( picture );
					    destImage.compress( Bitmap.CompressFormat.JPEG, 80, output );
					    output.close();
					} catch ( Exception e ) {
					    Toast.makeText(detail.getApplicationContext(), R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
					    return;
					}
					break;
				}
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
				detail.startActivity(Intent.createChooser(intent, detail.getText(R.string.choose_email_client)));
				break;
			case 2:    // 端末に保存
				try {
					// Copies the temp file into the device gallery, and an IOException ends the
					// method with an error toast.
					FileUtils.saveToGallery(detail, picture);
				}
				catch (IOException e) {
					Toast.makeText(detail.getApplicationContext(), R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(detail.getApplicationContext(), R.string.registered_image_in_gallery, Toast.LENGTH_SHORT).show();
				break;
			case 1:    // 壁紙に適用
			    int wallpaperWidth;
			    int wallpaperHeight;
                // The wallpaper output size starts as the screen size.
                final Point size = FileUtils.getScreenSize( detail );
                wallpaperWidth = size.x;
                wallpaperHeight = size.y;
                File newPicture = picture;
                // When getDensity is under 32, the size is refit by fitToLongSide with twice the
                // memory class as the limit, and the picture is re-decoded at a sample scale into
                // an RGB_565 cached file.
                if ( FileUtils.getDensity( detail ) < 32 ) {
                    final Point wallpaperSize = FileUtils.getScreenSize( detail );
                    final int wallpaperLongSide = wallpaperSize.x;
                    final int wallpaperShortSide = wallpaperSize.y;
                    final int allocableMemorySize = FileUtils.getMemoryClass( detail ) * 2;
                    final Point wallpaperSizeForSdCard = ImageUtils.fitToLongSide( wallpaperLongSide, wallpaperShortSide, allocableMemorySize );
                    wallpaperWidth = wallpaperSizeForSdCard.x;
                    wallpaperHeight = wallpaperSizeForSdCard.y;
                    try {
                        InputStream cacheFileStream = new FileInputStream( newPicture );
                        int wallpaperSampleScale = (int)ImageUtils.computeSampleScale( cacheFileStream, wallpaperWidth );
                        cacheFileStream.close();
                        // A fresh stream is opened for decodeAndCache because the first one was
                        // read by computeSampleScale and then closed.
                        cacheFileStream = new FileInputStream( newPicture );
                        // decodeAndCache returns a map, and its "cacheFile" entry replaces the
                        // file whose path goes to the crop screen.
                        newPicture = (File)ImageUtils.decodeAndCache( cacheFileStream, detail.getExternalCacheDir(), Math.max( wallpaperWidth, wallpaperHeight ), wallpaperSampleScale, 8, Bitmap.Config.RGB_565 ).get( "cacheFile" );
                        cacheFileStream.close();
                    } catch ( Exception e ) {
                        Toast.makeText(detail.getApplicationContext(), R.string.error_occurred_while_saving_the_file, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Log.d( "devlog", "wallpaper width:"+wallpaperWidth );
                Log.d( "devlog", "wallpaper height:"+wallpaperHeight );
                System.gc();
                System.gc();
                System.gc();
                // The crop screen gets the file path, an output size that also serves as the
                // aspect ratio, scaling on and return-data off. Its result comes back to the
                // detail screen under request code 13.
                Intent cropImageIntent = new Intent(detail, CropImage.class);
                cropImageIntent.putExtra("image-path", newPicture.getPath());
                cropImageIntent.putExtra("outputX", wallpaperWidth);
                cropImageIntent.putExtra("outputY", wallpaperHeight);
                cropImageIntent.putExtra("aspectX", wallpaperWidth);
                cropImageIntent.putExtra("aspectY", wallpaperHeight);
                cropImageIntent.putExtra("scale", true);
                cropImageIntent.putExtra("return-data", false);
                detail.startActivityForResult(cropImageIntent, 13);
				break;
			case 0:
			default:
				break;
			}
		}
		else if (status == 0) {
			// Status 0 is reported as a failure to connect, and no file is touched.
			Toast.makeText(detail, R.string.it_was_not_able_to_connect_with_the_network, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(detail, R.string.error_server, Toast.LENGTH_SHORT).show();
		}
		// Reached by every path that does not return early, including the failure statuses.
		detail.progressDialog.dismiss();
	}
}
