/*
 * Chooses the row binding for a resource by its root resource and caches the large-images feed
 * setting in a static field. The setting comes from the default preferences, falling back to the
 * useLargeImages flag in the settings.feed preferences, which itself defaults to true.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.lordatro.android.news.Resource;

import java.util.concurrent.atomic.AtomicBoolean;

public class RootResourceRecyclerViewHolderBindingFactory {

    private static AtomicBoolean mUseLargeImagesInFeed;

    /**
     * After the setting changes, call this so that the next useLargeImagesInFeed call reads
     * preferences again.
     */
    public static void reset() {
        mUseLargeImagesInFeed = null;
    }

    public static boolean useLargeImagesInFeed(Context context) {
        if (mUseLargeImagesInFeed == null) {
            boolean useLargeImages = PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("preferences.feed.largeImages",
                            context.getSharedPreferences("settings.feed", Context.MODE_PRIVATE)
                                    .getBoolean("useLargeImages", true));
            mUseLargeImagesInFeed = new AtomicBoolean(useLargeImages);
        }
        return mUseLargeImagesInFeed.get();
    }

    public static RootResourceRecyclerViewHolderBinding createViewBinderFor(Context context, Resource resource) {
        // Child resources map through their root, so any resource under NEWS gets a news binding
        // built with the original resource. RESULT and FIXTURE share one wrapper, and any other
        // root throws IllegalArgumentException.
        Resource root = resource.isRootResource() ? resource : resource.getRootResource();
        switch (root) {
            case NEWS:
                return new NewsItemViewBinding(context, resource, useLargeImagesInFeed(context));
            case SPONSORED2:
                return new SponsoredViewBinding(context, resource);
            case AFFILIATE_LINKS:
                return new AffiliateViewBinding(context, resource);
            case INSTAGRAM:
                return new InstagramViewBinding(context, resource);
            case SQUAD:
                return new SquadViewBinding(context, resource);
            case LIVE2:
                return new FixtureViewBinding(context, resource);
            case RESULT:
            case FIXTURE:
                return new TeamFixtureRootResourceWrapper(context, resource);
            default:
                throw new IllegalArgumentException("Resource " + resource + " not supported");
        }
    }

}
