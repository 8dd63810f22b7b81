/*
 * Base for row bindings. The constructor picks the hidden-features layout when the features flag
 * is set, and inflates it with no parent, which drops the layout params declared in XML. fullWidth
 * supplies match-parent width params in their place. bind runs inside this constructor, before a
 * subclass's field initializers, so an override must not rely on the subclass's own fields and
 * must call super.bind for getRootView to work.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.android.common.binding.ViewBinder;
import com.lordatro.android.core.FeatureUtils;
import com.lordatro.android.news.Resource;

import org.json.JSONObject;

public abstract class RootResourceRecyclerViewHolderBinding implements ViewBinder<JSONObject> {

    protected final Context mContext;
    protected final Resource mResource;
    private View mRootView;

    public RootResourceRecyclerViewHolderBinding(Context context, int layout, int hiddenFeaturesLayout, Resource resource,
            boolean fullWidth) {
        mContext = context;
        mResource = resource;
        View rootView = LayoutInflater.from(context)
                .inflate(FeatureUtils.hideFeatures(context) ? hiddenFeaturesLayout : layout, null);
        if (fullWidth) {
            rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bind(rootView);
    }

    protected void bind(View rootView) {
        mRootView = rootView;
    }

    public View getRootView() {
        return mRootView;
    }
}
