package jp.valvavex.piceditor.image;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.MimeTypeMap;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import jp.valvavex.piceditor.drawing.Point;

/**
 * Files, directories, sizes and ids the app shares between its screens.
 */
public final class FileUtils {

	public static boolean isExternalStorageReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits. The login API (login,
	 * update_login_info_v2) takes passwords in this form.
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** A cache file name for a URL path: its hash, keeping the extension (BitmapCache picks PNG or JPEG by it). */
	public static String toCacheFileName(String path) {
		return hash(path) + "." + MimeTypeMap.getFileExtensionFromUrl(path);
	}

	/** The device's id, sent to the server as "mc". */
	public static String getMachineCode(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The editor's work directory, which holds tmp.json and the images of the work in progress. */
	public static File getWorkDir(Context context) {
		return context.getDir("work", Context.MODE_PRIVATE);
	}

	/** Discards the work in progress. */
	public static void resetWorkDir(Context context) {
		File[] files = getWorkDir(context).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** Where downloaded fonts are unpacked and read from. */
	public static File getFontDirectory(Context context) {
		return context.getDir("fonts", Context.MODE_PRIVATE);
	}

	/** A new file with a unique name in dir. */
	public static File createTempFile(File dir, String suffix) {
		return new File(dir, UUID.randomUUID().toString() + suffix);
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Copies the picture into the gallery (<external storage>/<app name>, where PostPicture says) and lets the media scanner know. */
	public static void saveToGallery(Context context, File file) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(),
				context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
		dir.mkdirs();
		File dst = new File(dir, System.currentTimeMillis() + ".png");
		copyFile(file, dst);
		MediaScannerConnection.scanFile(context, new String[] { dst.getPath() }, null, null);
	}

	/** The file path of a file: or content: uri. */
	public static String getPath(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(0);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/** The long side, in pixels, of a picture in the editor (and the limit for images put in it). */
	public static int getCanvasSize(Context context) {
		Point size = getScreenSize(context);
		return Math.max(size.x, size.y);
	}

	public static Point getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Point point = new Point();
		point.x = metrics.widthPixels;
		point.y = metrics.heightPixels;
		return point;
	}

	/** The custom crop size: no screen stores one, so it is the canvas square. */
	public static Integer getCustomWidth(Context context) {
		return Integer.valueOf(getCanvasSize(context));
	}

	public static Integer getCustomHeight(Context context) {
		return Integer.valueOf(getCanvasSize(context));
	}

	public static int getDensity(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static int getMemoryClass(Context context) {
		return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Selects the spinner item (a HashMap) whose value under key equals value. */
	@SuppressWarnings("rawtypes")
	public static void selectItem(String key, Object value, Spinner spinner) {
		for (int i = 0; i < spinner.getCount(); i++) {
			Object item = ((HashMap) spinner.getItemAtPosition(i)).get(key);
			if (String.valueOf(item).equals(String.valueOf(value))) {
				spinner.setSelection(i);
				return;
			}
		}
	}

	/** Hook run when PostNewPicture has finished with a picture; nothing more is needed. */
	public static void onPictureProcessed(Context context) {
	}

	/** Hook run when ShowUserStatus has stored the user's status; nothing more is needed. */
	public static void onUserStatusChecked(Context context) {
	}
}
