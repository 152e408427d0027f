/*
 * Converts response text to an object; implementations may throw JSONException.
 */
package com.zenvono.pay.net;

import org.json.JSONException;

public interface JsonParser {
    Object parse(String jsonString) throws JSONException;
}
