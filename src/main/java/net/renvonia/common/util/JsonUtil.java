package net.renvonia.common.util;

import android.content.Context;
import java.lang.reflect.Method;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Makes a cls and gives it each key of json through its public setter: key "devIdno" goes to
	 * setDevIdno (declared on cls or a superclass), converted to the setter's parameter type. Keys
	 * without such a setter, null values and nested objects or arrays are left out.
	 */
	public static Object fromJsonToJava(Context context, JSONObject json, Class<?> cls) throws Exception {
		Object obj = cls.getDeclaredConstructor().newInstance();
		Method[] methods = cls.getMethods();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (key.isEmpty() || json.isNull(key))
				continue;
			String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (Method method : methods) {
				if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
					Object value = toValue(json, key, method.getParameterTypes()[0]);
					if (value != null) {
						method.invoke(obj, value);
						break;
					}
				}
			}
		}
		return obj;
	}

	// org.json's getters also read numbers given as text ("12") and text given as numbers.
	private static Object toValue(JSONObject json, String key, Class<?> type) throws JSONException {
		Object raw = json.get(key);
		if (raw instanceof JSONObject || raw instanceof JSONArray)
			return null;
		if (type == String.class)
			return json.getString(key);
		if (type == int.class || type == Integer.class)
			return json.getInt(key);
		if (type == long.class || type == Long.class)
			return json.getLong(key);
		if (type == double.class || type == Double.class)
			return json.getDouble(key);
		if (type == float.class || type == Float.class)
			return (float) json.getDouble(key);
		if (type == boolean.class || type == Boolean.class) {
			// 0/1 flags count as booleans too
			if (raw instanceof Number)
				return ((Number) raw).intValue() != 0;
			return json.getBoolean(key);
		}
		return null;
	}
}
