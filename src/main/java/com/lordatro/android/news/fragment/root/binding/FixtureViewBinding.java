/*
 * Inflates fixture_list_entry as both the normal and the hidden-features layout, at full width,
 * then adds the inner live binding's root view to it. Binding forwards each entry and callback to
 * that inner binding. The second constructor lets subclasses pass in a different live binding. The
 * layout's root must be a ViewGroup for the cast that adds the view.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.ViewGroup;

import com.lordatro.android.news.Resource;
import com.lordatro.android.news.common.R;

import org.json.JSONObject;

/**
 * A match row: a full-width frame around a LiveViewBinding's row.
 */
public class FixtureViewBinding extends RootResourceRecyclerViewHolderBinding {

    private final LiveViewBinding mLiveViewBinding;

    public FixtureViewBinding(Context context, Resource resource) {
        this(context, resource, new LiveViewBinding(context));
    }

    public FixtureViewBinding(Context context, Resource resource, LiveViewBinding liveViewBinding) {
        super(context, R.layout.fixture_list_entry, R.layout.fixture_list_entry, resource, true);
        mLiveViewBinding = liveViewBinding;
        ((ViewGroup) getRootView()).addView(liveViewBinding.getRootView());
    }

    @Override
    public void onBind(JSONObject dataObject, Callback callback) {
        mLiveViewBinding.onBind(dataObject, callback);
    }
}
