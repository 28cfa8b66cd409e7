/*
 * Converts objects to JSON and back by reflection over the fields a class declares itself,
 * skipping static and synthetic ones, so inherited fields are neither read nor written. Nested
 * JSON read back becomes plain maps and lists through plain.
 */
package com.prinodor.cdn.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Maps a model's own fields to and from a JSON object (org.json). */
public class JsonUtil {
	public static String toJson(Object obj) throws Exception {
		JSONObject json = new JSONObject();
		for (Field field : obj.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
			field.setAccessible(true);
			// wrap turns a null field into JSONObject.NULL, so the field appears as JSON null
			// instead of being dropped; collections, maps and arrays are wrapped into JSON types.
			json.put(field.getName(), JSONObject.wrap(field.get(obj)));
		}
		return json.toString();
	}

	public static <T> T fromJson(String str, Class<T> clazz) throws Exception {
		JSONObject json = new JSONObject(str);
		// Needs a no-argument constructor the caller can reach. JSON keys with no matching field
		// are ignored, and fields with no key keep their defaults.
		T obj = clazz.newInstance();
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || !json.has(field.getName())) continue;
			field.setAccessible(true);
			// set throws IllegalArgumentException when the JSON value's type does not fit the
			// field, for example a JSON number put into a String field.
			field.set(obj, plain(json.get(field.getName())));
		}
		return obj;
	}

	/** JSON objects and arrays become maps and lists, JSON null becomes null. */
	private static Object plain(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			Map<String, Object> map = new LinkedHashMap<>();
			for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, plain(json.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(plain(array.get(i)));
			}
			return list;
		}
		return value == JSONObject.NULL ? null : value;
	}
}
