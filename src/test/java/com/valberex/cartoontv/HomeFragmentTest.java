/*
 * Drives MainActivity's home list (R.id.lvHome) against the local API server started by
 * TestApp.startApi and checks what its rows show and do: titles in the newest and hottest
 * orderings, a tap that opens DetailVideoActivity with the VideoItem in the kVideo extra, an ad
 * position whose row has no title view, and a single next-page request once the end is scrolled
 * past. Each test gets a fresh server and activity from setUp, which waits until the list has at
 * least one child so rows can be read at once, and tearDown stops the server.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.lastRowText;
import static com.valberex.cartoontv.TestApp.requests;
import static com.valberex.cartoontv.TestApp.scrollDownTwiceAtEnd;
import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valberex.cartoontv.ui.activity.DetailVideoActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import apistub.YouTubeApiStub;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private YouTubeApiStub api;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // startApi stores the server URL under kApiUrl, so it runs before the activity is built.
        api = TestApp.startApi();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.lvHome);
        waitFor(() -> list.getChildCount() > 0);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Gives the title text of the row bound at an adapter position, or null when that row has no
     * tvHomeTitle view, as for the ad slot; the row must already be laid out, because
     * findViewHolderForAdapterPosition gives null otherwise and row.itemView would throw.
     */
    private String title(int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        TextView title = row.itemView.findViewById(R.id.tvHomeTitle);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void newestRowsOpenTheirVideo() {
        assertEquals("The Cat Who Loved Yarn", title(0));
        assertEquals("Big Dog Race", title(1));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vDogRace02", ((VideoItem) next.getSerializableExtra("kVideo")).id);
    }

    @Test
    public void hottestShowsLikedVideos() {
        activity.radbtnHomeHottest.performClick();
        waitFor(() -> list.getChildCount() > 0 && "Goat on a Trampoline".equals(title(0)));
        assertEquals("The Cat Who Loved Yarn", title(1));
    }

    @Test
    public void adSlotBindsNothingAndLaterRowsSkipIt() {
        assertNull(title(2));
        list.scrollToPosition(3);
        // Position 3 may not be laid out yet, so each poll advances the main looper clock by 20 ms
        // until the list has a holder for it.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); return list.findViewHolderForAdapterPosition(3) != null; });
        // Row 3 shows homeList entry 2: the ad at position 2 takes a row but no list entry, so
        // rows after it sit one position past their list index.
        assertEquals(activity.homeList.get(2).snippet.title, title(3));
    }

    @Test
    public void lastVideoGetsARowAndTheNextPageIsAskedForOnce() {
        // The first page gives ten videos, and the last row must show the tenth, homeList index 9.
        assertEquals(10, activity.homeList.size());
        assertEquals(activity.homeList.get(9).snippet.title, lastRowText(list, R.id.tvHomeTitle));
        scrollDownTwiceAtEnd(list);
        waitFor(() -> activity.homeList.size() >= 11);
        // Two scroll steps at the end must lead to exactly one request carrying pageToken=10, not
        // one per step.
        assertEquals(1, requests(api, "pageToken=10"));
        assertEquals("Bubble Fish Party", lastRowText(list, R.id.tvHomeTitle));
    }
}
