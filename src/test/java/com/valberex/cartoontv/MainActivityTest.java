/*
 * Builds MainActivity under Robolectric against the local API server and checks its shell: the
 * toolbar title and four-page ViewPager, drawer items that move the pager and store the search
 * type under kType, the home button opening the drawer, the first-launch day kept in preferences
 * and a later day that sets kRunAd, and a popup ad read from a remote config file. The popup tests
 * write that config to a temporary JSON file and name it in the firebase.database system property,
 * which tearDown clears again. Preferences are read through AppUtils.getPreferences on the shared
 * test application.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.valberex.cartoontv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apistub.YouTubeApiStub;
import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private YouTubeApiStub api;
    /**
     * Opened with the same AppUtils.getPreferences call TestApp uses, so the assertions see the
     * values the activity writes.
     */
    private final SharedPreferences prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
    }

    @After
    public void tearDown() {
        System.clearProperty("firebase.database");
        api.stop();
    }

    private static String title(MainActivity activity) {
        return String.valueOf(((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle());
    }

    /**
     * Fires a drawer item as if tapped, by calling performIdentifierAction on the NavigationView's
     * menu.
     */
    private static void drawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navViewMain)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void startShowsHomeWithFourPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Home", title(activity));
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpagerMain)).getAdapter().getCount());
    }

    @Test
    public void drawerItemsMovePagerTitleAndType() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpagerMain);
        // Favorite moves the pager to page 2 and Playlist to page 1; Playlist stores playlist
        // under kType and Home puts video back.
        drawer(activity, R.id.navFavorite);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Favorite", title(activity));
        drawer(activity, R.id.navPlaylist);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Playlist", title(activity));
        assertEquals("playlist", prefs.getString("kType", null));
        drawer(activity, R.id.navHome);
        assertEquals("Home", title(activity));
        assertEquals("video", prefs.getString("kType", null));
    }

    @Test
    public void homeButtonOpensDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawerMain);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // One second of main-looper time lets the work posted by the home-button tap run before
        // the slide is forced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // Robolectric does not draw, and drawing is what slides the drawer
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void firstLaunchStoresDayAndLaterDayEnablesAds() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the first-launch day is stored, then expects today's date as dd/MM/yyyy,
        // kRunFirstApp true and kRunAd still false on that same day.
        waitFor(() -> prefs.contains("kDayRunFirstApp"));
        assertEquals(AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy"), prefs.getString("kDayRunFirstApp", null));
        assertTrue(prefs.getBoolean("kRunFirstApp", false));
        assertFalse(prefs.getBoolean("kRunAd", false));

        // Rewriting the stored first day to one long past makes the next launch see a later day,
        // which must switch kRunAd on; commit writes synchronously, so the value is in place
        // before the second activity is built.
        prefs.edit().putString("kDayRunFirstApp", "01/01/2000").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> prefs.getBoolean("kRunAd", false));
    }

    /** The popup ad dialogs shown so far (the loading spinner is a dialog too). */
    private static List<Dialog> popups() {
        // Keeps only dialogs whose content has a tvAdsDescription view;
        // ShadowDialog.getShownDialogs lists what was shown so far in the test, so earlier popups
        // stay in the count.
        List<Dialog> popups = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tvAdsDescription) != null) popups.add(dialog);
        }
        return popups;
    }

    /** Points the remote config at an enabled popup ad whose image the API stand-in serves. */
    private void popupConfig() throws Exception {
        // deleteOnExit removes the file when the JVM ends; the app learns the path only through
        // the firebase.database property set last.
        File config = File.createTempFile("firebase", ".json");
        config.deleteOnExit();
        // The image URL reuses the server's host and port with the /youtube/v3/ path swapped for
        // /img/popup.png, so the server answers the image request too.
        String image = api.url().replace("/youtube/v3/", "/img/popup.png");
        // Writes one JSON object under pop_up_cartoon with the description, image URL, market link
        // and enabled flag that the popup test checks.
        Files.write(config.toPath(), ("{\"pop_up_cartoon\":{\"description\":\"Try Toon Maker\",\"imageUrl\":\"" + image
                + "\",\"link\":\"market://details?id=x\",\"enabled\":true}}").getBytes("UTF-8"));
        System.setProperty("firebase.database", config.getPath());
    }

    @Test
    public void popupAdShownOnceAndAcceptOpensLink() throws Exception {
        popupConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Picasso hands over finished images in batches after a delay, so the clock must move.
        waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); return popups().size() == 1; });
        Dialog dialog = popups().get(0);
        assertEquals("Try Toon Maker", ((TextView) dialog.findViewById(R.id.tvAdsDescription)).getText().toString());
        // Accept must start an ACTION_VIEW intent whose data is exactly the configured link.
        dialog.findViewById(R.id.btnAdsAccept).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=x", view.getDataString());

        // A second activity in the same test must not show the popup again: once its homeList has
        // loaded, the popup count is still one.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.homeList.size() > 0);
        assertEquals(1, popups().size());
    }

    @Test
    public void popupAdIsNotShownOnceTheActivityIsGone() throws Exception {
        popupConfig();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting until the image has been requested ensures the download is under way before the
        // activity is paused, stopped and destroyed.
        waitFor(() -> api.requests().contains("/img/popup.png"));
        controller.pause().stop().destroy();
        for (int i = 0; i < 50; i++) { // the image arrives and its callback runs meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // No popup dialog may appear for the destroyed activity even though its image load
        // completes afterwards.
        assertTrue(popups().isEmpty());
    }
}
