/*
 * load uses the cached JSON while it is younger than the resource's TTL and fetches otherwise;
 * refresh fetches in every case. A fetch first checks for a connected network. It then requests
 * the base URL from settings.server plus the resource path, stores the response text and its time
 * in cache.resources, and hands the entries on. Cached and fetched data both pass through handOn,
 * which drops items that are not objects and entries whose source is in the hidden set that
 * addFilter grows.
 */
package com.lordatro.android.team;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lordatro.android.common.JSONUtil;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.common.network.volley.VolleyClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches each resource's entries from the news server and keeps them with the fetch's time. Entries
 * of sources the user hid are never handed on.
 */
public class ResourceCache {

    // Cached entries younger than the resource's TTL, else a fetch
    public static void load(Context context, Resource resource, CacheListener listener) {
        SharedPreferences cache = cache(context);
        // For example, NEWS has a 15-minute TTL, so data stored 10 minutes ago is used, and data
        // stored 20 minutes ago is fetched again. An absent time reads as 0, which makes the age
        // huge, so it is fetched too.
        if (cache.contains(resource.getPath())
                && System.currentTimeMillis() - cache.getLong(resource.getPath() + ".time", 0) < resource.getTTL()) {
            try {
                // The default of an empty array is only a fallback, because contains has already
                // found the key.
                handOn(context, resource, new JSONArray(cache.getString(resource.getPath(), "[]")), listener);
                return;
            } catch (JSONException e) {
                // An unreadable cache is fetched again.
            }
        }
        fetch(context, resource, listener);
    }

    /**
     * Ignores both the cache and the TTL.
     */
    public static void refresh(HomeActivity activity, Resource resource, CacheListener listener) {
        fetch(activity, resource, listener);
    }

    public static void addFilter(String source, Context context) {
        SharedPreferences filter = filter(context);
        // The set from getStringSet must not be modified, so a copy is changed and stored; adding
        // a source already there leaves the set as it was.
        Set<String> sources = new HashSet<>(filter.getStringSet("sources", Collections.<String>emptySet()));
        sources.add(source);
        filter.edit().putStringSet("sources", sources).apply();
    }

    private static void fetch(final Context context, final Resource resource, final CacheListener listener) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Without a connected network nothing is requested, and the cache stays as it is.
        if (network == null || !network.isConnected()) {
            listener.noInternetConnection();
            return;
        }
        // The base URL must end in a slash, because the path is appended directly; for LIVE2 the
        // request then ends in /live2.
        String url = context.getSharedPreferences("settings.server", Context.MODE_PRIVATE)
                .getString("url", "http://localhost:8080/") + resource.getPath();
        VolleyClient.instance(context).getRequestQueue().add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The response is stored unfiltered, and handOn filters on each read, so hiding a
                // source later also applies to entries already cached.
                cache(context).edit().putString(resource.getPath(), response.toString())
                        .putLong(resource.getPath() + ".time", System.currentTimeMillis()).apply();
                handOn(context, resource, response, listener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request keeps any older cache and hands no entries on.
                listener.noConnectionToServer();
            }
        }));
    }

    private static void handOn(Context context, Resource resource, JSONArray array, CacheListener listener) {
        // Read on every hand-on, so a source added by addFilter takes effect on the next load or
        // refresh.
        Set<String> hidden = filter(context).getStringSet("sources", Collections.<String>emptySet());
        List<JSONObject> entries = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            // Through JSONUtil.getString an entry without a source counts as empty text, so it is
            // hidden only if an empty source was added.
            if (entry != null && !hidden.contains(JSONUtil.getString(entry, "source"))) {
                entries.add(entry);
            }
        }
        listener.refreshed(resource, entries);
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("cache.resources", Context.MODE_PRIVATE);
    }

    private static SharedPreferences filter(Context context) {
        return context.getSharedPreferences("settings.filter", Context.MODE_PRIVATE);
    }
}
