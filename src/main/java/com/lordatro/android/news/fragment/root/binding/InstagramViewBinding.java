/*
 * Binds Instagram rows as news item rows, with the superclass's flag set to true.
 */
package com.lordatro.android.news.fragment.root.binding;

import android.content.Context;

import com.lordatro.android.news.Resource;

class InstagramViewBinding extends NewsItemViewBinding {

    InstagramViewBinding(Context context, Resource resource) {
        super(context, resource, true);
    }
}
