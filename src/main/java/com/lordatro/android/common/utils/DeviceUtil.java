/*
 * Treats a device as a tablet when its smallest screen width is at least 600 dp.
 */
package com.lordatro.android.common.utils;

import android.content.Context;

public class DeviceUtil {

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
