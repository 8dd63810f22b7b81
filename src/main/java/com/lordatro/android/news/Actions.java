/*
 * Copies an entry's url field to the clipboard as plain text labelled url; an absent or null url
 * copies empty text.
 */
package com.lordatro.android.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lordatro.android.common.JSONUtil;

import org.json.JSONObject;

public class Actions {

    public static void copyUrlToClipBoard(JSONObject object, Context context) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", JSONUtil.getString(object, "url")));
    }
}
