/*
 * Binds sponsored rows as news item rows, with the superclass's flag set to false.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

import com.lordatro.android.news.Resource;

class SponsoredViewBinding extends NewsItemViewBinding {

    SponsoredViewBinding(Context context, Resource resource) {
        super(context, resource, false);
    }
}
