/*
 * Holds one Volley request queue and image loader per application context, created lazily by the
 * synchronized instance method. Images are kept in an in-memory LRU cache keyed by URL. When
 * instance is called with a context whose application differs from the stored one, a new client
 * replaces the old one, with a new queue and an empty image cache.
 */
package com.lordatro.android.news.common.network.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyClient {

    private static VolleyClient mInstance;

    private final Context mApplication;
    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private VolleyClient(Context application) {
        mApplication = application;
        mRequestQueue = Volley.newRequestQueue(application);
        // LruCache's default sizeOf counts entries, so this cache holds up to 64 bitmaps, whatever
        // their size.
        final LruCache<String, Bitmap> cache = new LruCache<>(64);
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleyClient instance(Context context) {
        Context application = context.getApplicationContext();
        if (mInstance == null || mInstance.mApplication != application) {
            mInstance = new VolleyClient(application);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader inMemoryCacheImageLoader() {
        return mImageLoader;
    }
}
