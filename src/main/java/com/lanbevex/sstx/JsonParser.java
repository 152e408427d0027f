/*
 * Turns a dictation result JSON into plain text by joining the first candidate word of each entry
 * in its ws array.
 */
package com.lanbevex.sstx;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	// 听写结果: 每个 ws 取第一个候选词 cw[0].w
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		// Any parse error stops the loop, so words read before it are still returned and bad input
		// gives a partial or empty string.
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
