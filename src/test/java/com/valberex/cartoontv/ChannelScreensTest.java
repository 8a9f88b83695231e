/*
 * Drives the channel and playlist screens under Robolectric against the server from
 * TestApp.startApi. Tests that open a detail screen first fetch a real item with the app's own
 * ApiClient. They store the channel or playlist id in the preference that ApiClient reads, then
 * start the activity with that item as its kVideo extra. The checks cover row texts, taps that
 * open or close screens, that the last item gets a row, that two scrolls at the end send one
 * next-page request, and that a server error is shown.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.lastRowText;
import static com.valberex.cartoontv.TestApp.requests;
import static com.valberex.cartoontv.TestApp.scrollDownTwiceAtEnd;
import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.valberex.cartoontv.ui.activity.DetailChannelActivity;
import com.valberex.cartoontv.ui.activity.DetailPlaylistActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BiConsumer;

import apistub.YouTubeApiStub;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.PageResult;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class ChannelScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private YouTubeApiStub api;

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** The first item of a page loaded through the app's own client. */
    private VideoItem first(BiConsumer<ApiClient, ApiClient.Callback> call) {
        // A one-element array lets the callback lambda hand the page out; a failed call passes
        // null data, so page[0] stays unset and waitFor keeps polling.
        PageResult[] page = new PageResult[1];
        call.accept(new ApiClient(app), (ok, message, data) -> page[0] = (PageResult) data);
        waitFor(() -> page[0] != null);
        return page[0].items.get(0);
    }

    private static String text(RecyclerView rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Waits for an exact row count, so a list that shows more rows than expected fails by never
     * matching.
     */
    private RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView rows = activity.findViewById(id);
        waitFor(() -> rows.getChildCount() == count);
        return rows;
    }

    @Test
    public void channelPageListsSubscriptionsAndOpensOne() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-thread work of the freshly set up activity before the pager changes
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) main.findViewById(R.id.viewpagerMain)).setCurrentItem(1);
        // Page 1 of the main pager is the subscription list; the server's data gives two channels.
        RecyclerView rows = rows(main, R.id.lvChannel, 2);
        assertEquals("Toon Classics", text(rows, 0, R.id.tvChannelTitle));
        assertEquals("2 videos", text(rows, 0, R.id.tvChannelTotalVideo));
        assertEquals("1 videos", text(rows, 1, R.id.tvChannelTotalVideo));

        // The tap is expected to store the channel's id in kChannelId and to start the detail
        // screen with the tapped item.
        rows.getChildAt(0).performClick();
        assertEquals("UC_toon_classics", AppUtils.getPreferences(app).getString("kChannelId", null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailChannelActivity.class.getName(), next.getComponent().getClassName());
        // The passed item keeps its subscription id, while kChannelId holds the channel id inside
        // it.
        assertEquals("sub.UC_toon_classics", ((VideoItem) next.getSerializableExtra("kVideo")).id);
    }

    @Test
    public void detailChannelShowsItsVideosAndGoesBack() {
        // The item comes from the same getChannels call the channel page uses, and its channel id
        // goes into kChannelId because loadChannelVideos reads it from there.
        VideoItem channel = first((c, cb) -> c.getChannels(new RequestParams(), cb));
        AppUtils.getPreferences(app).edit().putString("kChannelId", channel.snippet.resourceId.channelId).commit();
        DetailChannelActivity activity = Robolectric.buildActivity(DetailChannelActivity.class,
                new Intent(app, DetailChannelActivity.class).putExtra("kVideo", channel)).setup().get();
        RecyclerView rows = rows(activity, R.id.lvDetailChannel, 2);
        assertEquals("Steamboat Mouse (Restored)", text(rows, 0, R.id.tvDetailChannelName));
        assertEquals("The Singing Bear", text(rows, 1, R.id.tvDetailChannelName));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress HUD, the only dialog

        activity.findViewById(R.id.imgDetailChannelBack).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife take clicks again
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailChannelGivesTheLastVideoARowAndAsksForTheNextPageOnce() {
        VideoItem channel = first((c, cb) -> c.getChannels(new RequestParams(), cb));
        // The intent still carries the first subscription, but the list follows kChannelId, which
        // is switched to a channel with more than one page.
        AppUtils.getPreferences(app).edit().putString("kChannelId", "UC_cartoon_channel").commit(); // 11 videos
        DetailChannelActivity activity = Robolectric.buildActivity(DetailChannelActivity.class,
                new Intent(app, DetailChannelActivity.class).putExtra("kVideo", channel)).setup().get();
        RecyclerView rows = activity.findViewById(R.id.lvDetailChannel);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("The Tiny Train", lastRowText(rows, R.id.tvDetailChannelName)); // the 10th, after the ad row
        scrollDownTwiceAtEnd(rows);
        // 11 videos with the ad row make at least 12 adapter rows once the second page has
        // arrived.
        waitFor(() -> rows.getAdapter().getItemCount() >= 12);
        // Two scrolls at the end must produce a single next-page request.
        assertEquals(1, requests(api, "pageToken=10"));
        assertEquals("Bubble Fish Party", lastRowText(rows, R.id.tvDetailChannelName));
    }

    private DetailPlaylistActivity startPlaylist(VideoItem list) {
        return Robolectric.buildActivity(DetailPlaylistActivity.class,
                new Intent(app, DetailPlaylistActivity.class).putExtra("kVideo", list)).setup().get();
    }

    @Test
    public void detailPlaylistShowsItsItems() {
        VideoItem list = first((c, cb) -> c.loadPlaylists(new RequestParams(), cb));
        // loadPlaylistItems reads kPlaylistId, so the detail screen lists this playlist's items.
        AppUtils.getPreferences(app).edit().putString("kPlaylistId", list.id).commit();
        RecyclerView rows = rows(startPlaylist(list), R.id.lvDetailPlaylist, 2);
        assertEquals("Space Duck: Episode 1", text(rows, 0, R.id.tvDetailPlaylistName));
        assertEquals("Space Duck: Episode 2", text(rows, 1, R.id.tvDetailPlaylistName));
    }

    @Test
    public void detailPlaylistGivesTheLastItemARow() {
        VideoItem list = first((c, cb) -> c.loadPlaylists(new RequestParams(), cb));
        // With only 5 items on one page, the last item must still get a row of its own and not be
        // cut off by the ad rows.
        AppUtils.getPreferences(app).edit().putString("kPlaylistId", "PL_short_fun").commit(); // 5 items
        RecyclerView rows = startPlaylist(list).findViewById(R.id.lvDetailPlaylist);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Goat on a Trampoline", lastRowText(rows, R.id.tvDetailPlaylistName));
    }

    @Test
    public void detailPlaylistWithoutIdShowsServerMessage() {
        // No kPlaylistId is stored, so the items request lacks a playlist id and the server
        // answers 400.
        startPlaylist(first((c, cb) -> c.loadPlaylists(new RequestParams(), cb)));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The alert shows ApiClient's failure message unchanged.
        assertEquals("HTTP 400: Required parameter missing: playlistId",
                shadowOf(alert).getMessage().toString());
    }
}
