/*
 * Moves MainActivity's pager to page 3, which holds the setting buttons, and checks what the
 * share, review and more-apps buttons start: a chooser that wraps an ACTION_SEND carrying the app
 * text, and ACTION_VIEW intents for the two store links kept in string resources. The last test
 * turns on Robolectric's check for a handling activity, so with no app for the links nothing
 * starts and the pager stays on page 3.
 */
package com.valberex.cartoontv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.valberex.cartoontv.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.YouTubeApiStub;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private YouTubeApiStub api;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpagerMain)).setCurrentItem(3);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Clicks a button, runs the work posted on the main looper, and returns the next started
     * intent, or null when none was started.
     */
    private Intent click(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click binder ignores clicks until its re-enable post runs
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareOffersAChooserWithTheAppText() {
        Intent chooser = click(R.id.btnSettingShare);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only containment is checked: the shared text must include R.string.sAux, whatever else
        // surrounds it.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.sAux)));
    }

    @Test
    public void reviewAndMoreAppsOpenTheirLinks() {
        Intent review = click(R.id.btnSettingReview);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals(activity.getString(R.string.app_link), review.getDataString());
        Intent more = click(R.id.btnSettingMoreApp);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.list_app_link), more.getDataString());
    }

    @Test
    public void reviewAndMoreAppsWithNoAppForTheLinkStayOnTheScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing here handles the links
        // With the check on, neither start is recorded, and the buttons must not crash or leave
        // the page.
        assertNull(click(R.id.btnSettingReview));
        assertNull(click(R.id.btnSettingMoreApp));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpagerMain)).getCurrentItem());
    }
}
