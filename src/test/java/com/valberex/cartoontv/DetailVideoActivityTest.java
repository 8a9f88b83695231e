/*
 * Exercises DetailVideoActivity under Robolectric. Each test fetches vid_cat_01 through
 * loadVideoDetails and starts the activity with it as the kVideo extra. The checks cover shown
 * title and counts, the favourite toggle against the DbHelper store, the close button, a player
 * error toast, the related-videos tab with its paging, a related page that arrives before its view
 * exists, and the comment page in the social tab.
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

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.valberex.cartoontv.ui.activity.DetailVideoActivity;
import com.valberex.cartoontv.ui.fragment.RelatedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apistub.YouTubeApiStub;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.DbConfig;
import unnamed.DbHelper;
import unnamed.InitResult;
import unnamed.LabelItem;
import unnamed.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class DetailVideoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private YouTubeApiStub api;
    private VideoItem video;

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
        List<?>[] found = new List<?>[1];
        // loadVideoDetails answers with a list of VideoItem, not a PageResult, so the cast is to
        // List.
        new ApiClient(app).loadVideoDetails(new RequestParams("id", "vid_cat_01"),
                (ok, message, data) -> found[0] = (List<?>) data);
        waitFor(() -> found[0] != null);
        video = (VideoItem) found[0].get(0);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private DetailVideoActivity start() {
        return Robolectric.buildActivity(DetailVideoActivity.class,
                new Intent(app, DetailVideoActivity.class).putExtra("kVideo", video)).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A tap, then a frame: ButterKnife ignores clicks until its posted re-enable has run. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts LabelItem records whose value is this video's id in the default DbConfig store, the
     * one the favourite button writes to.
     */
    private int stored() {
        return DbHelper.getInstance(new DbConfig.Builder(app).withDefaults().build())
                .where(LabelItem.class).equalTo("value", video.id).findAll().size();
    }

    @Test
    public void showsTitleAndCounts() {
        View screen = start().getWindow().getDecorView();
        assertEquals("The Cat Who Loved Yarn", text(screen, R.id.tvDetailVideoTitle));
        // The view count is shown with a leading space and grouped thousands.
        assertEquals(" 152,340 views", text(screen, R.id.tvDetailVideoViewCount));
        assertEquals("2301", text(screen, R.id.tvDetailVideoLikeCount));
        assertEquals("45", text(screen, R.id.tvDetailVideoDislikeCount));
    }

    @Test
    public void favoriteButtonSavesAndRemovesTheFavorite() {
        RadioButton star = start().findViewById(R.id.btnDetailVideoFavorite);
        tap(star);
        assertEquals(1, stored());
        assertTrue(star.isChecked());
        assertTrue(AppUtils.getPreferences(app).getBoolean("kReload", false));
        tap(star);
        assertEquals(0, stored());
        assertFalse(star.isChecked());

        // After save, remove and save again, a freshly started activity must show the star
        // checked, so the state is read from the store on start.
        tap(star);
        assertTrue(((RadioButton) start().findViewById(R.id.btnDetailVideoFavorite)).isChecked());
    }

    @Test
    public void fabFinishes() {
        DetailVideoActivity activity = start();
        tap(activity.findViewById(R.id.fabDetailVideo));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerFailureShowsToast() {
        DetailVideoActivity activity = start();
        // An empty key is expected to end in the toast built from error_player and
        // InitResult.INVALID_KEY.
        activity.getPlayer().initialize("", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_player, InitResult.INVALID_KEY),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedTabListsVideosAndOpensOne() {
        DetailVideoActivity activity = start();
        RecyclerView rows = activity.findViewById(R.id.lvRelated);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Big Dog Race", text(rows.getChildAt(0), R.id.tvRelatedTitle));

        // Opening a related video starts a new detail screen and finishes the current one.
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vDogRace02", ((VideoItem) next.getSerializableExtra("kVideo")).id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void relatedLastVideoGetsARowAndTheNextPageIsAskedForOnce() {
        DetailVideoActivity activity = start();
        RecyclerView rows = activity.findViewById(R.id.lvRelated);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Bubble Fish Party", lastRowText(rows, R.id.tvRelatedTitle)); // the 10th, after the ad row
        scrollDownTwiceAtEnd(rows);
        // The second related page brings the list to at least 13 videos, after which its last
        // video must have a row.
        waitFor(() -> activity.relatedVideos.size() >= 13);
        assertEquals(1, requests(api, "pageToken=10"));
        assertEquals("Goat on a Trampoline", lastRowText(rows, R.id.tvRelatedTitle));
    }

    @Test
    public void relatedPageThatArrivesBeforeTheViewIsShownOnceItIsBuilt() {
        // Only create runs, so the activity requests related videos before the fragment's view
        // exists.
        ActivityController<DetailVideoActivity> controller = Robolectric.buildActivity(DetailVideoActivity.class,
                new Intent(app, DetailVideoActivity.class).putExtra("kVideo", video)).create();
        RelatedFragment related = new RelatedFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(related, "related").commitNow();
        // The first page lands in the activity's relatedVideos while the fragment still has no
        // view.
        waitFor(() -> controller.get().relatedVideos.size() == 10); // answered while the fragment has no view
        controller.start();
        RecyclerView rows = related.getView().findViewById(R.id.lvRelated);
        // Once start builds the view, the adapter must show the page that arrived earlier.
        assertEquals(11, rows.getAdapter().getItemCount()); // 10 videos and an ad row
    }

    @Test
    public void socialTabLoadsCommentPage() {
        DetailVideoActivity activity = start();
        ((ViewPager) activity.findViewById(R.id.viewpagerDetailVideo)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.webViewSocial);
        assertEquals(activity.getString(R.string.url_comment) + "vid-cat-01", shadowOf(web).getLastLoadedUrl());
    }
}
