/*
 * Reads the hideFeatures flag from the private settings.features preferences, false when it is
 * unset.
 */
package com.lordatro.android.core;

import android.content.Context;

public class FeatureUtils {

    public static boolean hideFeatures(Context context) {
        return context.getSharedPreferences("settings.features", Context.MODE_PRIVATE).getBoolean("hideFeatures", false);
    }
}
