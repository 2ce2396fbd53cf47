package jp.valvavex.piceditor;

import android.content.Context;

/**
 * Keeps the session id and user id of the logged-in user. The login code stores them in
 * preferences "001" under "008" (session id) and "007" (user id); a getter reads them from
 * there while nothing is held in memory.
 */
public class SessionHelper {
	private static String sessionId;
	private static int userId;

	public static String getSessionId(Context context) {
		if (sessionId == null) {
			sessionId = context.getSharedPreferences("001", Context.MODE_PRIVATE).getString("008", null);
		}
		return sessionId;
	}

	public static int getUserId(Context context) {
		if (userId == 0) {
			userId = context.getSharedPreferences("001", Context.MODE_PRIVATE).getInt("007", 0);
		}
		return userId;
	}

	public static void setSessionId(String id) {
		sessionId = id;
	}

	public static void setUserId(int id) {
		userId = id;
	}

	/** Loads the stored session into memory when a screen starts. */
	public static void checkSession(Context context) {
		getSessionId(context);
		getUserId(context);
	}
}
