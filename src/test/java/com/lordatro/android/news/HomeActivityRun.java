/*
 * Builds and starts HomeActivity, then selects the menu item for the named resource, or NEWS when
 * the property is unset. It pumps the main looper until the list's spinner stops, then prints the
 * title and one line per laid-out row, made from that row's visible TextView texts. It makes no
 * assertions; the output is for reading.
 */
package com.lordatro.android.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, Android's host here, on the resource that -Dresource names, and
 * prints its rows: mvn -q test -Dtest=HomeActivityRun -Dresource=LIVE2
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityRun {

    @Test
    public void run() throws InterruptedException {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // An unknown resource name makes valueOf throw before anything is shown.
        activity.onOptionsItemSelected(menu.findItem(Resource.valueOf(System.getProperty("resource", "NEWS")).ordinal()));
        SwipeRefreshLayout swipe = null;
        // At most 500 rounds of 20 ms of looper time plus a 10 ms real sleep, so a server that
        // never answers ends the loop after about 5 s of sleeping. The real sleep gives Volley's
        // background threads time to deliver. swipe is null until the fragment's view is attached.
        for (int i = 0; i < 500 && (swipe == null || swipe.isRefreshing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            swipe = activity.findViewById(R.id.swipeRefreshLayout);
        }
        System.out.println(activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println(texts(list.getChildAt(i)));
        }
    }

    private static String texts(View view) {
        // Texts are separated by two spaces. A hidden TextView adds nothing, but a ViewGroup's
        // children are walked whatever the group's own visibility.
        String texts = view instanceof TextView && view.getVisibility() == View.VISIBLE
                ? ((TextView) view).getText().toString().trim() + "  " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
