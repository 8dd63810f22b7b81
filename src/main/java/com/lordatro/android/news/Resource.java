/*
 * Each constant carries a title string and a cache lifetime given in minutes and stored in
 * milliseconds: 15 minutes becomes 900000 ms, and SQUAD's one day is 1440 minutes, or 86400000 ms.
 * getPath lower-cases the name with Locale.ROOT, so AFFILIATE_LINKS maps to affiliate_links
 * whatever the device locale. Every constant is its own root resource. Declaration order fixes
 * each ordinal, and HomeActivity uses ordinals as menu item IDs.
 */
package com.lordatro.android.news;

import com.lordatro.android.news.common.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The lists that the news server serves, each under its name in lower case.
 */
public enum Resource {
    NEWS(R.string.resource_news, 15),
    SPONSORED2(R.string.resource_sponsored2, 15),
    AFFILIATE_LINKS(R.string.resource_affiliate_links, 15),
    INSTAGRAM(R.string.resource_instagram, 15),
    SQUAD(R.string.resource_squad, TimeUnit.DAYS.toMinutes(1)),
    LIVE2(R.string.resource_live2, 1),
    RESULT(R.string.resource_result, 15),
    FIXTURE(R.string.resource_fixture, 15);

    private final int mTitle;
    private final long mTTL;

    Resource(int title, long ttlMinutes) {
        mTitle = title;
        mTTL = TimeUnit.MINUTES.toMillis(ttlMinutes);
    }

    public int getTitle() {
        return mTitle;
    }

    public long getTTL() {
        return mTTL;
    }

    public Resource getRootResource() {
        return this;
    }

    public boolean isRootResource() {
        return getRootResource() == this;
    }

    public String getPath() {
        return name().toLowerCase(Locale.ROOT);
    }
}
