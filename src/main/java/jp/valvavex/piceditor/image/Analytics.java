package jp.valvavex.piceditor.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry Analytics を扱うためのクラスです。
 */
public final class Analytics {

	// 開始処理

	/**
	 * 解析処理を開始します。
	 * 
	 * @param context コンテキスト
	 */
	public static void startSession(Context context) {
		// Flurry Analytics
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
		// set user id
		SharedPreferences pref = context.getSharedPreferences("001", Context.MODE_PRIVATE);
		// A missing entry reads as -1, so a user id is sent to Flurry only when a stored value of
		// zero or more exists.
		int userId = pref.getInt("007", -1);
		if (userId >= 0) {
			FlurryAgent.setUserId(String.valueOf(userId));
		}
	}

	// ログ送信

	/**
	 * イベントログを送信します。
	 * 
	 * @param category イベント名
	 * @param keysAndValues キーと値を交互に並べたパラメータ
	 */
	public static void logEvent(String category, String... keysAndValues) {
		// With no parameters, the overload without a map is used.
		if (keysAndValues.length == 0) {
			// Flurry Analytics
			FlurryAgent.logEvent(category);
		} else {
			// Flurry Analytics
			Map<String, String> map = new HashMap<String, String>();
			// Arguments pair up in order as key, value, key, value. A trailing key with no value
			// is dropped, and a repeated key keeps its last value.
			String key = null;
			for (String keyOrValue : keysAndValues) {
				if (key != null) {
					map.put(key, keyOrValue);
					key = null;
				} else {
					key = keyOrValue;
				}
			}
			FlurryAgent.logEvent(category, map);
		}
	}

	/**
	 * タイムログを送信します。タイムログは endTimedEvent() で終了できます。
	 * 
	 * @param category イベント名
	 * @param keysAndValues キーと値を交互に並べたパラメータ
	 */
	public static void logTimedEvent(String category, String... keysAndValues) {
		if (keysAndValues.length == 0) {
			// Flurry Analytics
			FlurryAgent.logEvent(category, true);
		} else {
			// Flurry Analytics
			Map<String, String> map = new HashMap<String, String>();
			// Same pairing as logEvent. The extra true marks the event as timed.
			String key = null;
			for (String keyOrValue : keysAndValues) {
				if (key != null) {
					map.put(key, keyOrValue);
					key = null;
				} else {
					key = keyOrValue;
				}
			}
			FlurryAgent.logEvent(category, map, true);
		}
	}

	/**
	 * タイムログを終了させます。
	 * 
	 * @param category イベント名
	 * @param keysAndValues キーと値を交互に並べたパラメータ
	 */
	public static void endTimedEvent(String category, String... keysAndValues) {
		if (keysAndValues.length == 0) {
			// Flurry Analytics
			FlurryAgent.endTimedEvent(category);
		} else {
			// Flurry Analytics
			Map<String, String> map = new HashMap<String, String>();
			// Same pairing as logEvent. The parameters are attached when the timed event ends.
			String key = null;
			for (String keyOrValue : keysAndValues) {
				if (key != null) {
					map.put(key, keyOrValue);
					key = null;
				} else {
					key = keyOrValue;
				}
			}
			FlurryAgent.endTimedEvent(category, map);
		}
	}
}
