/*
 * Drives a SwipeRefreshLayout's spinner around a listener's refresh, and one shared callback stops
 * the spinner whether the refresh succeeds or fails. Only a success records the time. onStart
 * refreshes unconditionally with respectTTL true, and a user swipe passes false. onResume
 * refreshes only when the spinner is idle and the last success is older than the TTL, and onPause
 * just stops the spinner. Apart from onPause, only a call to the given Callback turns the spinner
 * off, so a listener that never calls back leaves it spinning.
 */
package com.lordatro.android.common;

import android.app.Activity;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshSupport {

    public interface RefreshListener {
        void refresh(boolean respectTTL, Callback callback);
    }

    public interface Callback {
        void success();

        void failure();
    }

    private final long mTTL;
    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RefreshListener mListener;
    /**
     * Stays 0 until the first success, so the age that onResume computes is then the whole epoch
     * time, far above a 15-minute TTL of 900000 ms.
     */
    private long mLastSuccess;

    private final Callback mCallback = new Callback() {
        @Override
        public void success() {
            mLastSuccess = System.currentTimeMillis();
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void failure() {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    };

    public RefreshSupport(Activity activity, View view, long ttl, int swipeRefreshLayoutId, RefreshListener listener) {
        mTTL = ttl;
        mListener = listener;
        mSwipeRefreshLayout = view.findViewById(swipeRefreshLayoutId);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mListener.refresh(false, mCallback);
            }
        });
    }

    public void onStart() {
        refresh(true);
    }

    // A refresh still under way from onStart is not started twice.
    public void onResume() {
        if (!mSwipeRefreshLayout.isRefreshing() && System.currentTimeMillis() - mLastSuccess > mTTL) {
            refresh(true);
        }
    }

    public void onPause() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void refresh(boolean respectTTL) {
        mSwipeRefreshLayout.setRefreshing(true);
        mListener.refresh(respectTTL, mCallback);
    }
}
