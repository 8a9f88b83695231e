/*
 * Exercises the Favorite page of MainActivity and the playlist favourite toggle under Robolectric.
 * Records are written straight into the DbHelper store the app reads: LabelItem values are
 * favourite video ids and TextItem values are favourite playlist ids. The checks cover
 * newest-first order, deleting a favourite, paging that keeps going after the page's view is
 * rebuilt and loads each page once, the playlist view, and toggling a playlist favourite.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.lastRowText;
import static com.valberex.cartoontv.TestApp.requests;
import static com.valberex.cartoontv.TestApp.scrollDownTwiceAtEnd;
import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valberex.cartoontv.ui.activity.MainActivity;
import com.valberex.cartoontv.ui.fragment.PlaylistFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import apistub.YouTubeApiStub;
import unnamed.DbConfig;
import unnamed.DbHelper;
import unnamed.LabelItem;
import unnamed.TextItem;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class FavoriteAndPlaylistTest {
    private YouTubeApiStub api;
    /**
     * Same default DbConfig store the app opens, so records saved here show up on screen.
     */
    private final DbHelper store = DbHelper.getInstance(new DbConfig.Builder(RuntimeEnvironment.getApplication()).withDefaults().build());
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Saves all records in one transaction; records saved later count as newer.
     */
    private void save(Object... records) {
        store.beginTransaction();
        for (Object record : records) store.save(record);
        store.commitTransaction();
    }

    /** Starts the app on the Favorite page and returns that page's list. */
    private RecyclerView launchOnFavorites() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpagerMain)).setCurrentItem(2);
        return activity.favoriteFragment.getView().findViewById(R.id.lvFavorite);
    }

    /**
     * Returns null while the position has no bound row, so waitFor lambdas can poll before the
     * list fills.
     */
    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private List<String> stored(Class<?> type) {
        List<String> values = new ArrayList<>();
        for (Object r : store.where(type).findAll()) values.add(r instanceof LabelItem ? ((LabelItem) r).value : ((TextItem) r).value);
        return values;
    }

    @Test
    public void favoriteVideosNewestFirstAndDeleted() {
        // Saved oldest to newest, so the list is expected to show Snow Day first and Big Dog Race
        // second.
        save(new LabelItem("vid_cat_01"), new LabelItem("vDogRace02"), new LabelItem("vSnowDay08"));
        RecyclerView list = launchOnFavorites();
        waitFor(() -> "Snow Day".equals(text(list, 0, R.id.tvFavoriteVideoTitle)));
        assertEquals("Big Dog Race", text(list, 1, R.id.tvFavoriteVideoTitle));

        // Deleting the first row removes vSnowDay08's record and leaves two favourites in
        // playlistList.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnFavoriteVideo).performClick();
        assertEquals(List.of("vid_cat_01", "vDogRace02"), stored(LabelItem.class));
        assertEquals(2, activity.playlistList.size());
        waitFor(() -> "Big Dog Race".equals(text(list, 0, R.id.tvFavoriteVideoTitle)));
    }

    @Test
    public void favoritePagesGoOnAfterThePageIsRebuiltAndLoadOnce() {
        String[] videos = {"vid_cat_01", "vDogRace02", "vSpaceDuck03", "vSpaceDuck04", "vShortHop05"};
        // Record i holds videos[i % 5], so records 4..0 hold vShortHop05 down to vid_cat_01.
        for (int i = 0; i < 20; i++) save(new LabelItem(videos[i % 5]));
        launchOnFavorites();
        waitFor(() -> activity.playlistList.size() == 15); // records 19..5
        RecyclerView list = activity.favoriteFragment.getView().findViewById(R.id.lvFavorite);
        // The 15th favourite must have a row of its own at the end of the list.
        assertEquals(activity.playlistList.get(14).snippet.title, lastRowText(list, R.id.tvFavoriteVideoTitle));

        ViewPager pager = activity.findViewById(R.id.viewpagerMain);
        pager.setCurrentItem(0); // the Favorite page is let go, and built again below
        pager.setCurrentItem(2);
        RecyclerView again = activity.favoriteFragment.getView().findViewById(R.id.lvFavorite);
        scrollDownTwiceAtEnd(again);
        waitFor(() -> activity.playlistList.size() >= 20);
        // The next page asks for records 4..0 newest first in one id list, e.g. record 4 gives
        // vShortHop05 first and record 0 gives vid_cat_01 last.
        assertEquals(1, requests(api, "id=vShortHop05,vSpaceDuck04,vSpaceDuck03,vDogRace02,vid_cat_01,&")); // records 4..0
        assertEquals(20, activity.playlistList.size());
        assertEquals("vid_cat_01", activity.playlistList.get(19).id); // record 0
    }

    @Test
    public void playlistButtonShowsFavoritePlaylists() {
        save(new TextItem("PL_cat_tales"), new TextItem("PL_short_fun"));
        RecyclerView list = launchOnFavorites();
        // Switches the page from favourite videos to favourite playlists, also newest first.
        activity.radbtnFavoritePlaylist.performClick();
        waitFor(() -> "Short and Fun".equals(text(list, 0, R.id.tvFavoritePlaylistTitle)));
        assertEquals("Cat Tales", text(list, 1, R.id.tvFavoritePlaylistTitle));
    }

    @Test
    public void playlistFavoriteToggleSavesAndRefreshesFavorites() {
        launchOnFavorites();
        // The playlist list is added over the content; its rows come from loadPlaylists, with Cat
        // Tales at position 1 between Space Duck and Short and Fun.
        PlaylistFragment fragment = new PlaylistFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.lvPlaylist);
        waitFor(() -> "Space Duck".equals(text(list, 0, R.id.tvPlaylistTitle)));
        assertEquals("Short and Fun", text(list, 2, R.id.tvPlaylistTitle));

        RadioButton favorite = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.radbtnPlaylistFavorite);
        // Checking the box stores a TextItem for PL_cat_tales and reloads the activity's
        // favoriteList with that playlist.
        favorite.performClick();
        assertTrue(favorite.isChecked());
        assertEquals(List.of("PL_cat_tales"), stored(TextItem.class));
        waitFor(() -> activity.favoriteList.size() == 1);
        VideoItem shown = activity.favoriteList.get(0);
        assertEquals("PL_cat_tales", shown.id);

        // Unchecking removes the stored record again.
        favorite.performClick();
        assertFalse(favorite.isChecked());
        assertEquals(List.of(), stored(TextItem.class));
    }
}
