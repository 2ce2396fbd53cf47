package jp.valvavex.piceditor;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps a map decoded from JSON (by reference: put writes through). JSON numbers arrive as
 * BigDecimal, so the number getters convert from Number.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class JsonMap {
	private final HashMap map;

	public JsonMap(HashMap map) {
		this.map = map;
	}

	public String getString(String key) {
		Object value = map.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		return ((Number) map.get(key)).intValue();
	}

	public Integer getInteger(String key) {
		Object value = map.get(key);
		return value == null ? null : Integer.valueOf(((Number) value).intValue());
	}

	public boolean getBoolean(String key) {
		return (Boolean) map.get(key);
	}

	public JsonMap getMap(String key) {
		return new JsonMap((HashMap) map.get(key));
	}

	public ArrayList getList(String key) {
		return (ArrayList) map.get(key);
	}

	public Uri getUri(String key) {
		return Uri.parse(getString(key));
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public HashMap toHashMap() {
		return map;
	}
}
