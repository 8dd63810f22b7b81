package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

/**
 * A team's fixture: " - " stands where the score goes until there is one.
 */
public class TeamFixtureViewBinding extends LiveViewBinding {

    public TeamFixtureViewBinding(Context context) {
        super(context, false);
    }

    public static int safeToInteger(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
