/*
 * Records which pen settings are used, in a SQLite table keyed by the combination of kind and
 * three colors, each row holding a use count and a last-use time. recordPenHistory looks up a
 * matching row and either inserts it with count 1 or increments it, and queryRecentPens returns
 * the 15 most recently used rows, newest first. Both static methods take a database from the
 * caller, and the caller must close the returned cursor.
 */
package jp.valvavex.piceditor.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ペンの利用履歴を保持するDBを生成
 * 
 */
public final class PenHistoryHelper extends SQLiteOpenHelper {
	// 履歴の最大保持件数
	private static final int MAX_HISTORIES = 15;

	/**
	 * コンストラクタ
	 */
	public PenHistoryHelper(Context context) {
		// データーベースの表情報、バージョンを指定する
		super(context, "pen_histories", null, 1);
	}

	/**
	 * Called only when the database file does not exist yet; times are stored as epoch
	 * milliseconds.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE pen_histories (");
		sb.append(    "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , ");
		sb.append(    "kind INTEGER NOT NULL , ");
		sb.append(    "color INTEGER NOT NULL , ");
		sb.append(    "mid_color INTEGER NOT NULL , ");
		sb.append(    "out_color INTEGER NOT NULL , ");
		sb.append(    "count INTEGER NOT NULL , ");
		sb.append(    "last_updated_at INTEGER NOT NULL ");
		sb.append(")");

		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// データベースのバーションアップ時に処理を追加
	}

	/**
	 * ペンの履歴を保存
	 * 
	 * @param kind ペンの種別
	 * @param color 色
	 * @param midColor 中間の色
	 * @param outColor 外側の色
	 */
	public static void recordPenHistory(SQLiteDatabase db, int kind, int color, int midColor, int outColor) {
		// 直近の利用回数に足しこむ
		StringBuilder sb = new StringBuilder();
		// The match covers kind and all three colors, so changing any single color creates a new
		// history row; numeric arguments bound as strings still compare as integers because of the
		// columns' INTEGER affinity.
		sb.append("select * from pen_histories");
		sb.append(" where kind = ?");
		sb.append(" and       color = ?");
		sb.append(" and       mid_color = ?");
		sb.append(" and       out_color = ?");

		String[] args = new String[4];
		args[0] = String.valueOf(kind);
		args[1] = String.valueOf(color);
		args[2] = String.valueOf(midColor);
		args[3] = String.valueOf(outColor);
		Cursor c = db.rawQuery(sb.toString(), args);

		ContentValues values = new ContentValues();
		// First use inserts with count 1, and insertOrThrow throws rather than failing silently.
		if (c.getCount() == 0) {
			values.put("kind", kind);
			values.put("color", color);
			values.put("mid_color", midColor);
			values.put("out_color", outColor);
			values.put("count", 1);	// 初回利用回数
			values.put("last_updated_at", System.currentTimeMillis());
			db.insertOrThrow("pen_histories", null, values);
		} else {
			// If more than one row matched, only the first is incremented; for example, count 7
			// becomes 8 and its time is refreshed.
			c.moveToFirst();
			String[] keyValue = new String[1];
			keyValue[0] = c.getString(c.getColumnIndex("_id"));
			int count = c.getInt(c.getColumnIndex("count"));

			values.put("count", count + 1);	// 利用回数
			values.put("last_updated_at", System.currentTimeMillis());
			db.update("pen_histories", values, "_id= ?", keyValue);
		}
		c.close();
	}

	/**
	 * 最新のペンの履歴を取得
	 */
	public static Cursor queryRecentPens(SQLiteDatabase db) {
		// Recency, not frequency, decides which 15 rows are returned.
		StringBuilder sb = new StringBuilder();
		sb.append("select * from pen_histories");
		sb.append(    " order by last_updated_at desc");
		sb.append(    " limit ?");

		String[] args = new String[1];
		args[0] = String.valueOf(MAX_HISTORIES);

		return db.rawQuery(sb.toString(), args);
	}
}
