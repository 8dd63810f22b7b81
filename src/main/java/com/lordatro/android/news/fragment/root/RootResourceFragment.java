/*
 * Base fragment for top-level resource screens: it builds the subclass view, attaches a
 * RefreshSupport given the resource's TTL, and loads or refreshes the resource through
 * ResourceCache. Results come back through the inner Listener, which drops answers meant for
 * another resource or for a detached fragment. It then reports success or failure to the refresh
 * callback and either hands the entries to contentRefreshed or calls handleNoContent. Connection
 * errors show a Snackbar throttled by a static timestamp that every instance shares.
 */
package com.lordatro.android.news.fragment.root;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lordatro.android.common.RefreshSupport;
import com.lordatro.android.news.Resource;
import com.lordatro.android.news.cache.CacheListener;
import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.fragment.ResourceFragment;
import com.lordatro.android.team.ResourceCache;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public abstract class RootResourceFragment extends ResourceFragment implements RefreshSupport.RefreshListener {

    /**
     * Epoch milliseconds of the last message shown; 0 means none has been shown since the class
     * was loaded.
     */
    private static AtomicLong mLastMessage = new AtomicLong(0);

    /**
     * Created in onCreateViewImpl; onStart, onResume and onPause dereference it, so the view must
     * be created before any of them runs.
     */
    private RefreshSupport mRefreshSupport;

    @Override
    public void refresh(boolean respectTTL, RefreshSupport.Callback callback) {
        // A forced refresh reports forcedRefresh as true to contentRefreshed, and a TTL-respecting
        // load reports false. The cast throws if the host activity is not a HomeActivity.
        if (!respectTTL) {
            ResourceCache.refresh((HomeActivity) getActivity(), getResource(), new Listener(callback, true));
        } else {
            // load takes the plain activity, so this path has no HomeActivity cast.
            ResourceCache.load(getActivity(), getResource(), new Listener(callback, false));
        }
    }

    @Override
    protected final View onCreateViewImpl(LayoutInflater inflater, ViewGroup container) {
        View v = createView(inflater, container);
        // The view returned by createView is handed over together with the swipeRefreshLayout id,
        // and this fragment is passed as the listener.
        mRefreshSupport = new RefreshSupport(getActivity(), v, getResource().getTTL(), R.id.swipeRefreshLayout, this);
        return v;
    }

    /**
     * Subclasses build the content view here; RefreshSupport is then given R.id.swipeRefreshLayout
     * to use within it.
     */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onStart() {
        super.onStart();
        mRefreshSupport.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mRefreshSupport.onResume();
    }

    @Override public void onPause() {
        mRefreshSupport.onPause();
        super.onPause();
    }

    // Shows at most one message every five minutes across all instances
    private void showMessage(String message) {
        synchronized (RootResourceFragment.class) {
            long last = mLastMessage.get();
            // Passes when nothing has been shown yet or the last message is more than five minutes
            // old. For example, with the last message at time t, a call at t+4 min is dropped and
            // a call at t+6 min is shown.
            if (last == 0 || last < System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(5)) {

                // The timestamp is updated before the view check, so a message skipped for lack of
                // a view still starts a new five-minute window.
                mLastMessage.set(System.currentTimeMillis());
                View root = getView();
                if (root != null) {
                    @SuppressWarnings("ConstantConditions")
                    final Snackbar snackBar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
                    snackBar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackBar.dismiss();
                        }
                    });
                    TextView tv = snackBar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(getResources().getColor(R.color.text_primary_inverse));
                    snackBar.show();
                }
            }
        }
    }

    protected abstract void contentRefreshed(List<JSONObject> result, boolean forcedRefresh);

    protected abstract void handleNoContent();

    /**
     * Inner (non-static) so it can reach the fragment's getResource, getView and showMessage; each
     * refresh or load call creates a new one.
     */
    class Listener implements CacheListener {

        private final RefreshSupport.Callback mCallback;
        private boolean mForcedRefresh;

        Listener(RefreshSupport.Callback callback, boolean forcedRefresh) {
            mCallback = callback;
            mForcedRefresh = forcedRefresh;
        }

        @Override
        public void refreshed(Resource resource, List<JSONObject> entries) {
            // Results for another resource, or arriving after the fragment lost its activity or
            // view, are dropped without touching the UI or notifying the callback.
            if (!resource.equals(getResource()) //
                    || getActivity() == null //
                    || getView() == null) {
                return;
            }
            // A null or empty list counts as a failure and goes to handleNoContent instead of
            // contentRefreshed.
            if (entries == null || entries.size() == 0) {
                mCallback.failure();
                handleNoContent();
            } else {
                mCallback.success();
                contentRefreshed(entries, mForcedRefresh);
            }
        }

        @Override
        public void noInternetConnection() {
            // Reported as a failure, so the refresh spinner stops.
            mCallback.failure();
            // Unlike refreshed, this path has no attachment check; showMessage skips the Snackbar
            // when getView returns null.
            showMessage("It seems like the there is a problem with your Internet connection. Please try again later");
        }

        @Override
        public void noConnectionToServer() {
            mCallback.failure();
            showMessage("Unable to connect to the server. Please try again later.");
        }

    }

}
