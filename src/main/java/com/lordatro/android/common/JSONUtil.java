/*
 * Reads a string field, giving empty text when the key is absent or holds JSON null.
 */
package com.lordatro.android.common;

import org.json.JSONObject;

public class JSONUtil {

    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key);
    }
}
