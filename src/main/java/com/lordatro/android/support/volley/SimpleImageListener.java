/*
 * Puts a Volley image result into an ImageView, falling back to the default drawable on an error
 * or when the response carries no bitmap. Volley's ImageLoader can call onResponse at once, with
 * isImmediate true and a null bitmap, while the request is still pending, so the default shows
 * until the real bitmap arrives.
 */
package com.lordatro.android.support.volley;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class SimpleImageListener implements ImageLoader.ImageListener {

    private final ImageView mImageView;
    private final int mDefaultImageResId;

    public SimpleImageListener(ImageView imageView, int defaultImageResId) {
        mImageView = imageView;
        mDefaultImageResId = defaultImageResId;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            mImageView.setImageBitmap(response.getBitmap());
        } else {
            mImageView.setImageResource(mDefaultImageResId);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        mImageView.setImageResource(mDefaultImageResId);
    }
}
