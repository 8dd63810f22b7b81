/*
 * Receives the outcome of a load: a resource's entries, no connected network, or a failed server
 * request.
 */
package com.lordatro.android.news.cache;

import com.lordatro.android.news.Resource;

import java.util.List;

import org.json.JSONObject;

public interface CacheListener {

    void refreshed(Resource resource, List<JSONObject> entries);

    void noInternetConnection();

    void noConnectionToServer();
}
