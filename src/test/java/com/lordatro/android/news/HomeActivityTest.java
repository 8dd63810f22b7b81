/*
 * Runs HomeActivity under Robolectric against a local HttpServer that answers from mBodies by
 * request path, so each test shapes the server's data before it starts the activity. startServer
 * binds a free port and writes the matching URL into settings.server, which ResourceCache reads on
 * each fetch. Four helpers drive the activity: start builds and settles it, settle pumps the
 * looper until the spinner stops, swipe fakes a pull-to-refresh, and rows collects one text per
 * laid-out row. Other tests call the binding factory or the bindings directly, without an
 * activity.
 */
package com.lordatro.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory.createViewBinderFor;
import static com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory.reset;
import static com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBindingFactory.useLargeImagesInFeed;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordatro.android.news.common.R;
import com.lordatro.android.news.common.activity.HomeActivity;
import com.lordatro.android.news.fragment.root.binding.LiveViewBinding;
import com.lordatro.android.news.fragment.root.binding.RootResourceRecyclerViewHolderBinding;
import com.lordatro.android.news.fragment.root.binding.TeamFixtureViewBinding;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Maps request path to response body; the handler looks bodies up by the exact path, such as
     * /news, so every path the app requests needs an entry.
     */
    private final Map<String, String> mBodies = new HashMap<>();
    private HttpServer mServer;
    private HomeActivity mActivity;
    /**
     * The app's SharedPreferences read through this context are the same ones the activity and
     * ResourceCache use.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back through getAddress for the URL below.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] bytes = mBodies.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
                // Declares the exact byte length, so the whole body must be written before close.
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        mServer.start();
        // The trailing slash is needed because resource paths are appended directly to this URL.
        edit("settings.server").putString("url", "http://127.0.0.1:" + mServer.getAddress().getPort() + "/").commit();
        // Bodies use unquoted keys and single quotes, which org.json's lenient parsing accepts.
        // One and Two share source A, which the hide test depends on, and only One has a url,
        // which the copy test reads back.
        mBodies.put("/news", "[{title:'One',source:'A',url:'http://a/1'},{title:'Two',source:'A'},{title:'Three',source:'B'}]");
        mBodies.put("/live2", "[{homeTeam:'Home',awayTeam:'Away',score:'2 - 1'}]");
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void startsWithNewsAndMenuSwitchesResource() throws Exception {
        start();
        // Three rows in server order, with none hidden because no filter is set.
        assertEquals("One|Two|Three|", rows(R.id.news_list_title));
        MenuBuilder menu = new MenuBuilder(mActivity);
        mActivity.onCreateOptionsMenu(menu);
        // Item IDs are ordinals, so this picks the LIVE2 item that onCreateOptionsMenu added.
        mActivity.onOptionsItemSelected(menu.findItem(Resource.LIVE2.ordinal()));
        // Lets the fragment transaction and the /live2 request run.
        settle();
        // The title comes from LIVE2's title string, set by show.
        assertEquals("Live", mActivity.getTitle().toString());
        assertEquals("Home|", rows(R.id.match_homeTeam));
    }

    @Test
    public void restartKeepsCachedEntriesAndSwipeShowsChanged() throws Exception {
        start();
        // The server now returns other news, but the cache from the first start is still younger
        // than the 15-minute NEWS TTL.
        mBodies.put("/news", "[{title:'Four'}]");
        start();
        // The second activity shows the cached entries instead of the new body.
        assertEquals("One|Two|Three|", rows(R.id.news_list_title));
        // swipe refreshes without regard to the TTL, and the spinner must end up stopped.
        assertFalse(swipe().isRefreshing());
        // The swipe's fetch brought in the new body.
        assertEquals("Four|", rows(R.id.news_list_title));
    }

    @Test
    public void emptyArrayShowsNoContent() throws Exception {
        mBodies.put("/news", "[]");
        start();
        // An empty array yields the no-content view and zero rows.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.noContent).getVisibility());
        assertEquals("", rows(R.id.news_list_title));
    }

    @Test
    public void serverDownShowsOneMessageAndStopsSpinner() throws Exception {
        start();
        // The next swipe's request fails, taking the server-error path that the message below
        // belongs to.
        mServer.stop(0);
        // The failed refresh must still stop the spinner.
        assertFalse(swipe().isRefreshing());
        TextView message = mActivity.findViewById(R.id.snackbar_text);
        assertEquals("Unable to connect to the server. Please try again later.", message.getText().toString());
        // Ten seconds of looper time let the snackbar time out and leave the view tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(mActivity.findViewById(R.id.snackbar_text));
        // A second failing swipe must not bring the message back, as the null check after it
        // requires.
        swipe();
        assertNull(mActivity.findViewById(R.id.snackbar_text));
    }

    @Test
    public void longPressHidesSourceOrCopiesUrl() throws Exception {
        start();
        RecyclerView list = mActivity.findViewById(R.id.list);
        // Long-pressing the first row, One, opens a popup window, which popup finds through
        // Robolectric.
        list.getChildAt(0).performLongClick();
        popup().findViewById(R.id.popup_copy_parent).performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds One's url.
        assertEquals("http://a/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.getChildAt(0).performLongClick();
        // Hiding removes only the pressed row at once; Two, also from source A, stays until a
        // later fetch applies the filter.
        popup().findViewById(R.id.popup_hide_parent).performClick();
        settle();
        assertEquals("Two|Three|", rows(R.id.news_list_title));
        swipe();
        // The swipe fetches again, and handOn now drops both entries from source A.
        assertEquals("Three|", rows(R.id.news_list_title));
    }

    @Test
    public void picksBindingByRootResourceAndBindsTitles() throws Exception {
        StringBuilder bindings = new StringBuilder();
        // Creates one binding per resource in declaration order and records each class name;
        // bindings with a news title view are also bound with a title and checked.
        for (Resource resource : Resource.values()) {
            RootResourceRecyclerViewHolderBinding binding = createViewBinderFor(mContext, resource);
            bindings.append(binding.getClass().getSimpleName()).append(' ');
            if (binding.getRootView().findViewById(R.id.news_list_title) != null) {
                binding.onBind(new JSONObject("{title:'Title'}"), null);
                assertEquals("Title", text(binding.getRootView(), R.id.news_list_title));
            }
        }
        // Eight names for eight constants: LIVE2 gets FixtureViewBinding, while RESULT and FIXTURE
        // both get the team fixture wrapper.
        assertEquals("NewsItemViewBinding SponsoredViewBinding AffiliateViewBinding InstagramViewBinding "
                + "SquadViewBinding FixtureViewBinding TeamFixtureRootResourceWrapper TeamFixtureRootResourceWrapper ",
                bindings.toString());
    }

    @Test
    public void largeImagesFromPreferenceThenSettingThenTrue() {
        // reset clears the factory's remembered answer, so the next call reads the preferences
        // afresh.
        reset();
        assertTrue(useLargeImagesInFeed(mContext));
        edit("settings.feed").putBoolean("useLargeImages", false).commit();
        // Still true, because the first answer is kept until reset.
        assertTrue(useLargeImagesInFeed(mContext));
        reset();
        // After reset the false stored in settings.feed is used.
        assertFalse(useLargeImagesInFeed(mContext));
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean("preferences.feed.largeImages", true)
                .commit();
        reset();
        // The default preference outranks the false in settings.feed.
        assertTrue(useLargeImagesInFeed(mContext));
    }

    @Test
    public void newsRowBindsEntryOrIconWhenFeaturesHidden() throws Exception {
        RootResourceRecyclerViewHolderBinding binding = createViewBinderFor(mContext, Resource.NEWS);
        View row = binding.getRootView();
        // With a source and a date, the text starts with the source and a comma. A favicon and no
        // image show the favicon and hide the image wrapper.
        binding.onBind(new JSONObject("{title:'T',source:'S',date:0,teaser:'X',favicon:'http://localhost:1/f'}"), null);
        String sourceAndDate = text(row, R.id.news_list_sourceAndDate);
        assertTrue(sourceAndDate.startsWith("S, ") && sourceAndDate.length() > 3);
        assertEquals("X", text(row, R.id.news_list_teaser));
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_list_favicon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.news_list_imagewrapper).getVisibility());

        // Without a source the text is only the date, so the expected value drops the first three
        // characters: S, the comma and the space.
        binding.onBind(new JSONObject("{title:'T',date:0,image:'http://localhost:1/i'}"), null);
        assertEquals(sourceAndDate.substring(3), text(row, R.id.news_list_sourceAndDate));
        assertEquals(View.GONE, row.findViewById(R.id.news_list_favicon).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.news_list_imagewrapper).getVisibility());

        // From here on, rows are inflated with the hidden-features layout.
        edit("settings.features").putBoolean("hideFeatures", true).commit();
        binding = createViewBinderFor(mContext, Resource.SQUAD);
        binding.onBind(new JSONObject("{title:'T',official:true,image:'http://localhost:1/i'}"), null);
        // That layout has no news_list_image view, and the icon follows ViewUtils's rule for
        // entries flagged official.
        assertNull(binding.getRootView().findViewById(R.id.news_list_image));
        ImageView icon = binding.getRootView().findViewById(R.id.news_list_icon);
        assertEquals(R.drawable.official_logo_soon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveRowMarksWinnerBadgeAndChannel() throws Exception {
        LiveViewBinding binding = new LiveViewBinding(mContext);
        View row = binding.getRootView();
        binding.onBind(new JSONObject("{homeTeam:'H',awayTeam:'A',score:'2 - 1',isMatchFinished:true}"), null);
        TextView home = row.findViewById(R.id.match_homeTeam);
        // A finished match with a score of 2 - 1 makes the home team bold, and the score gets one
        // space of padding on each side.
        assertEquals(Typeface.BOLD, home.getTypeface().getStyle());
        assertEquals(" 2 - 1 ", text(row, R.id.match_score));

        // Rebinding the same row must clear the bold typeface; a live match shows its time text
        // and hides the channel icon.
        binding.onBind(new JSONObject().put("score", "0-0").put("isMatchLive", true).put("time", "HT")
                .put("channel", "tv").put("date", ShadowSystem.currentTimeMillis()), null);
        assertNull(home.getTypeface());
        assertEquals("HT", text(row, R.id.match_time));
        assertEquals(View.GONE, row.findViewById(R.id.match_channel_icon).getVisibility());

        // With only a channel, the time is hidden and the channel icon shows at an alpha of 128
        // out of 255.
        binding.onBind(new JSONObject("{channel:'tv'}"), null);
        ImageView channel = row.findViewById(R.id.match_channel_icon);
        assertEquals(View.GONE, row.findViewById(R.id.match_time).getVisibility());
        assertEquals(View.VISIBLE, channel.getVisibility());
        assertEquals(128, channel.getImageAlpha());
    }

    @Test
    public void fixtureRowShowsDashUntilScore() throws Exception {
        RootResourceRecyclerViewHolderBinding binding = createViewBinderFor(mContext, Resource.FIXTURE);
        binding.onBind(new JSONObject("{homeTeam:'H',awayTeam:'A',date:0}"), null);
        // Without a score, a dash surrounded by spaces stands in the score view.
        assertEquals("   -   ", text(binding.getRootView(), R.id.match_score));
        assertEquals(3, TeamFixtureViewBinding.safeToInteger("3"));
        // safeToInteger gives 0 for text that Integer.parseInt rejects, such as 3:1.
        assertEquals(0, TeamFixtureViewBinding.safeToInteger("3:1"));
    }

    /**
     * Edits one of the app's private preference files by name; the tests call commit on the
     * returned editor.
     */
    private SharedPreferences.Editor edit(String preferences) {
        return mContext.getSharedPreferences(preferences, Context.MODE_PRIVATE).edit();
    }

    /**
     * Robolectric keeps the popup window shown most recently, which here is the one the last long
     * press opened.
     */
    private View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void start() throws InterruptedException {
        // setup takes the activity through create, start and resume before settle waits.
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
    }

    // Runs the main looper until the list's spinner has stopped.
    private SwipeRefreshLayout settle() throws InterruptedException {
        SwipeRefreshLayout swipe = null;
        // Same bounded loop as in HomeActivityRun: at most 500 rounds, with swipe null until the
        // fragment's view is attached.
        for (int i = 0; i < 500 && (swipe == null || swipe.isRefreshing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            swipe = mActivity.findViewById(R.id.swipeRefreshLayout);
        }
        return swipe;
    }

    // A swipe starts the spinner and ends in the layout's listener, which only a drawn animation calls here.
    private SwipeRefreshLayout swipe() throws Exception {
        SwipeRefreshLayout swipe = mActivity.findViewById(R.id.swipeRefreshLayout);
        // Reads the library's private mListener field by reflection, so renaming that field in the
        // library breaks this helper.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Turns the spinner on first, as a real swipe leaves it, so settle has a refresh to wait
        // for.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return settle();
    }

    private static String text(View row, int id) {
        // Expects the view to exist and to be a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String rows(int textId) {
        RecyclerView list = mActivity.findViewById(R.id.list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are read, so rows covers the rows that are laid out, not
            // every entry; each row text ends with a bar, which is why the expected values end in
            // |.
            rows.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append('|');
        }
        return rows.toString();
    }
}
