/* Stand-in for the JSON library's map (not served by any registry): a map read from JSON object text, parsed by Gson. */
package com.ibm.jjson;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

public class JsonMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public JsonMap(String jsonObjectText) {
		Map<K, V> parsed = new Gson().fromJson(jsonObjectText, Map.class);
		if (parsed != null) {
			putAll(parsed);
		}
	}
}
