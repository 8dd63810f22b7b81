/*
 * Formats an entry's date field, read as epoch milliseconds, with both date and time, or gives
 * empty text when there is no date. The icon is the official logo for entries flagged official and
 * the news icon otherwise; getIconForObject ignores its resource and context arguments.
 */
package com.lordatro.android.team.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import org.json.JSONObject;

public class ViewUtils {

    public static String getFormattedDateString(Context context, JSONObject object) {
        return object.has("date") ? DateUtils.formatDateTime(context, object.optLong("date"),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) : "";
    }

    public static int getIconForObject(JSONObject object, Resource resource, Context context) {
        return object.optBoolean("official") ? R.drawable.official_logo_soon : R.drawable.news_icon;
    }
}
