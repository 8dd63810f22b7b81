/*
 * A fixture row whose inner row is a TeamFixtureViewBinding instead of a plain LiveViewBinding.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

import com.lordatro.android.news.Resource;

public class TeamFixtureRootResourceWrapper extends FixtureViewBinding {

    public TeamFixtureRootResourceWrapper(Context context, Resource resource) {
        super(context, resource, new TeamFixtureViewBinding(context));
    }
}
