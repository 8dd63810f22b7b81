/*
 * True only when the system property screenshots equals true, ignoring case.
 */
package com.lordatro.android.news;

public class Team {

    public static boolean enableForScreenshots() {
        return Boolean.getBoolean("screenshots");
    }
}
