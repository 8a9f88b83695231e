/*
 * Starts the server from TestApp.startApi and boots the app's launcher activity, found through the
 * package manager's launch intent, under Robolectric. It waits until the home list has at least
 * one row. Then it prints the activity's name, the toolbar title, the navigation menu's titles
 * joined by commas, and one line per home row.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import android.support.design.widget.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.YouTubeApiStub;

/**
 * The app's start: runs the launcher activity under Robolectric against the API stand-in and
 * prints what the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        YouTubeApiStub api = TestApp.startApi();
        System.out.println("YouTube Data API stand-in at " + api.url());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent, so this follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        final RecyclerView rows = activity.findViewById(R.id.lvHome);
        // Home rows fill in only after the first API answer arrives, so printing waits for them.
        waitFor(() -> rows.getChildCount() > 0);
        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolbarMain)).getTitle());
        Menu tabs = ((NavigationView) activity.findViewById(R.id.navViewMain)).getMenu();
        StringBuilder names = new StringBuilder();
        // A comma goes before every title but the first, e.g. "Home, Channel, Favorite".
        for (int i = 0; i < tabs.size(); i++) names.append(i == 0 ? "" : ", ").append(tabs.getItem(i).getTitle());
        System.out.println("Tabs: " + names);
        System.out.println("Home rows:");
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.tvHomeTitle);
            // A row with no tvHomeTitle view is printed as an ad row.
            System.out.println(title == null ? "  [ad]" : "  " + title.getText());
        }
        api.stop();
    }
}
