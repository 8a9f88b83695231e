/*
 * Opens SearchableActivity with a SearchManager.QUERY extra against the local API server and
 * checks the result list for video and playlist searches: the header text, a row's title and
 * content, the detail screen a tap starts along with the tapped item's id, and paging. The search
 * type comes from the kType preference, which the playlist test sets to playlist before the
 * activity is built; with it unset the header reads video.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.lastRowText;
import static com.valberex.cartoontv.TestApp.requests;
import static com.valberex.cartoontv.TestApp.scrollDownTwiceAtEnd;
import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valberex.cartoontv.ui.activity.DetailPlaylistActivity;
import com.valberex.cartoontv.ui.activity.DetailVideoActivity;
import com.valberex.cartoontv.ui.activity.SearchableActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.YouTubeApiStub;
import unnamed.AppUtils;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class SearchableActivityTest {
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

    /**
     * Builds and fully sets up the activity with the query in its starting intent, the way a
     * search is delivered.
     */
    private SearchableActivity search(String query) {
        return Robolectric.buildActivity(SearchableActivity.class,
                new Intent(app, SearchableActivity.class).putExtra(SearchManager.QUERY, query)).setup().get();
    }

    /**
     * Waits until the list has a child, then returns child 0, which is the top row only while the
     * list is unscrolled.
     */
    private static View firstRow(SearchableActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.lvDetailSearchable);
        waitFor(() -> rows.getChildCount() > 0);
        return rows.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row and returns the id of the item the started activity of the given class got. */
    private static String open(SearchableActivity activity, View row, Class<?> screen) {
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The started intent carries the item as a serializable VideoItem under kVideo; for a
        // playlist result its id is the playlist id.
        return ((VideoItem) next.getSerializableExtra("kVideo")).id;
    }

    @Test
    public void videoSearchShowsVideosAndOpensOne() {
        SearchableActivity activity = search("cat");
        assertEquals("video: Search for cat", text(activity.getWindow().getDecorView(), R.id.tvDetailSearchableTitle));
        View row = firstRow(activity);
        assertEquals("The Cat Who Loved Yarn", text(row, R.id.tvSearchableTitle));
        // The content line is the view count with grouping commas and a leading space.
        assertEquals(" 152,340 views", text(row, R.id.tvSearchableContent));
        assertEquals("vid_cat_01", open(activity, row, DetailVideoActivity.class));
    }

    @Test
    public void playlistSearchShowsPlaylistsAndOpensOne() {
        AppUtils.getPreferences(app).edit().putString("kType", "playlist").commit();
        SearchableActivity activity = search("cat");
        assertEquals("playlist: Search for cat", text(activity.getWindow().getDecorView(), R.id.tvDetailSearchableTitle));
        View row = firstRow(activity);
        assertEquals("Cat Tales", text(row, R.id.tvSearchableTitle));
        assertEquals("3 videos", text(row, R.id.tvSearchableContent));
        assertEquals("PL_cat_tales", open(activity, row, DetailPlaylistActivity.class));
        // Opening a playlist also stores its id under kPlaylistId.
        assertEquals("PL_cat_tales", AppUtils.getPreferences(app).getString("kPlaylistId", null));
    }

    @Test
    public void lastResultGetsARowAndTheNextPageIsAskedForOnce() {
        // An empty query still gets a first page of results from the server.
        RecyclerView rows = search("").findViewById(R.id.lvDetailSearchable);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("The Tiny Train", lastRowText(rows, R.id.tvSearchableTitle)); // the 10th of the first page
        scrollDownTwiceAtEnd(rows);
        waitFor(() -> rows.getAdapter().getItemCount() >= 15); // 14 videos and an ad row
        // Two scroll steps at the end must send only one request for pageToken=10.
        assertEquals(1, requests(api, "pageToken=10"));
        // Once the second page has arrived, the last row shows its last video.
        assertEquals("Goat on a Trampoline", lastRowText(rows, R.id.tvSearchableTitle));
    }
}
