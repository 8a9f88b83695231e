/*
 * Runs the main screen: a four-page tabbed pager with a side drawer, shared lists and paging
 * flags, and a popup ad driven by a remote database. onCreate binds the views, starts a thread
 * that registers a Firebase listener, builds the drawer, pager and tabs in setupViews, and starts
 * a second thread that records the first launch day and sets kRunAd on a later day. Drawer taps
 * switch pager pages, and each page change updates the drawer check, toolbar title, Home radio
 * buttons, search visibility and the kType preference. The search item comes from
 * onCreateOptionsMenu and is used by the page listener and onPause. Each time the database data
 * changes and it holds pop_up_cartoon, showPopupAd uses stored preferences to decide whether to
 * show the dialog.
 */
package com.valberex.cartoontv.ui.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.fragment.ChannelFragment;
import com.valberex.cartoontv.ui.fragment.FavotiteFragment;
import com.valberex.cartoontv.ui.fragment.HomeFragment;
import com.valberex.cartoontv.ui.fragment.SettingFragment;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.VideoItem;
import unnamed.PageResult;
import unnamed.PopupAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import unnamed.DbHelper;
import unnamed.DbConfig;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.MenuItemCompat;

public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    @BindView(R.id.drawerMain)
    DrawerLayout drawerMain;
    @BindView(R.id.contentMain)
    CoordinatorLayout contentMain;
    @BindView(R.id.appbarMain)
    AppBarLayout appbarMain;
    @BindView(R.id.toolbarMain)
    public Toolbar toolbarMain;
    @BindView(R.id.tabMainTabs)
    PagerSlidingTabStrip tabMainTabs;
    @BindView(R.id.viewpagerMain)
    ViewPager viewPagerMain;
    @BindView(R.id.navViewMain)
    NavigationView navViewMain;
    @BindView(R.id.radioGroupHome)
    public RadioGroup radioGroupHome;
    @BindView(R.id.radbtnHomeNewest)
    public RadioButton radbtnHomeNewest;
    @BindView(R.id.radbtnHomeHottest)
    public RadioButton radbtnHomeHottest;
    @BindView(R.id.radioGroupFavorite)
    public RadioGroup radioGroupFavorite;
    @BindView(R.id.radbtnFavoriteVideo)
    public RadioButton radbtnFavoriteVideo;
    @BindView(R.id.radbtnFavoritePlaylist)
    public RadioButton radbtnFavoritePlaylist;
    /**
     * Both fields are assigned in onCreateOptionsMenu and stay null until the menu is created, yet
     * the page listener and onPause both use searchMenuItem.
     */
    SearchView searchView;
    MenuItem searchMenuItem;
    private TabsPagerAdapter pagerAdapter;
    /**
     * All six lists are created empty in setupViews, and this class adds nothing to them.
     */
    public ArrayList<VideoItem> homeList, newestList, hottestList, playlistList, favoriteList, channelList;

    /**
     * Each list has a Loading flag that starts false and a HasMore flag that starts true, and this
     * class only declares them.
     */
    public boolean homeLoading = false, homeHasMore = true;
    public boolean newestLoading = false, newestHasMore = true;
    public boolean hottestLoading = false, hottestHasMore = true;
    public boolean channelLoading = false, channelHasMore = true;
    public boolean playlistLoading = false, playlistHasMore = true;
    public boolean favoriteLoading = false, favoriteHasMore = true;

    /**
     * Both are set in setupViews from a default config, and dbHelper comes from
     * DbHelper.getInstance rather than being constructed here.
     */
    public DbConfig dbConfig;
    public DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must come before setupViews, which reads the bound fields.
        ButterKnife.bind(this);

        // loadAdConfig only registers a listener, so this thread ends quickly. Firebase delivers
        // the listener's callbacks on the main thread, which is where showPopupAd builds its
        // dialog.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadAdConfig();
            }
        });
        t.start();

        setupViews();

        // Remember the day of the first launch; on any later day, enable ads.
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // The check is a string match on the dd/MM/yyyy form of today's date, so any other
                // calendar day sets kRunAd, and nothing here ever sets it back to false.
                Boolean first = AppUtils.getPreferences(MainActivity.this).getBoolean("kRunFirstApp", Boolean.FALSE);
                if (!first) {
                    // commit writes synchronously, which this background thread can afford. The
                    // flag and the day are saved by two separate edits.
                    AppUtils.getPreferences(MainActivity.this).edit().putBoolean("kRunFirstApp", Boolean.TRUE).commit();
                    AppUtils.getPreferences(MainActivity.this).edit().putString("kDayRunFirstApp", AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy")).commit();
                } else if (!AppUtils.getPreferences(MainActivity.this).getString("kDayRunFirstApp", "").equals(AppUtils.formatDate(System.currentTimeMillis(), "dd/MM/yyyy"))) {
                    AppUtils.getPreferences(MainActivity.this).edit().putBoolean("kRunAd", Boolean.TRUE).commit();
                }
            }
        });
        t2.start();
    }

    private void setupViews() {
        // setStatusBarColor exists from API 21 onward, and the status bar color is drawn only with
        // this window flag set.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.holo_red_dark));
        }
        setSupportActionBar(toolbarMain);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The menu icon replaces the up arrow. A tap on it arrives as android.R.id.home in
            // onOptionsItemSelected, which opens the drawer.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // kType starts as video to match page 0. The page listener sets it to playlist on page 1
        // and back to video on page 0, while pages 2 and 3 leave it as it was.
        AppUtils.getPreferences(this).edit().putString("kType", "video").commit();
        setupNavigation();
        navViewMain.setCheckedItem(R.id.navHome);
        actionBar.setTitle("Home");
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPagerMain.setAdapter(pagerAdapter);
        // The strip reads icon tabs from the adapter through IconTabProvider. The page listener
        // set next is registered on the strip, which passes pager events on.
        tabMainTabs.setViewPager(viewPagerMain);
        setupTabListener();
        homeList = new ArrayList<>();
        newestList = new ArrayList<>();
        hottestList = new ArrayList<>();
        channelList = new ArrayList<>();
        favoriteFragment = new FavotiteFragment();
        playlistList = new ArrayList<>();
        favoriteList = new ArrayList<>();
        dbConfig = new DbConfig.Builder(this).withDefaults().build();
        dbHelper = DbHelper.getInstance(dbConfig);
    }

    private void setupNavigation() {
        navViewMain.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                item.setChecked(true);
                // Drawer items map to pager indexes 0 to 3, in the same order as the adapter's
                // pages and icons. The resulting page change then updates the title, the drawer
                // check and kType in onPageSelected, and an unknown id only closes the drawer.
                switch (item.getItemId()) {
                    case R.id.navHome:
                        viewPagerMain.setCurrentItem(0);
                        break;
                    case R.id.navPlaylist:
                        viewPagerMain.setCurrentItem(1);
                        break;
                    case R.id.navFavorite:
                        viewPagerMain.setCurrentItem(2);
                        break;
                    case R.id.navSetting:
                        viewPagerMain.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
                drawerMain.closeDrawers();
                // Returning true shows the tapped item as selected.
                return true;
            }
        });
    }

    private void setupTabListener() {
        tabMainTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any open search is collapsed on every page change. For example, selecting page 1
                // hides the Home radio buttons, titles the toolbar Playlist, stores kType playlist
                // and keeps search visible, while pages 2 and 3 hide search.
                searchMenuItem.collapseActionView();
                if (position == 0) {
                    navViewMain.setCheckedItem(R.id.navHome);
                    toolbarMain.setTitle("Home");
                    // Only page 0 shows the two Home radio buttons.
                    radbtnHomeNewest.setVisibility(View.VISIBLE);
                    radbtnHomeHottest.setVisibility(View.VISIBLE);
                    AppUtils.getPreferences(MainActivity.this).edit().putString("kType", "video").commit();
                    searchMenuItem.setVisible(true);
                } else {
                    radbtnHomeNewest.setVisibility(View.GONE);
                    radbtnHomeHottest.setVisibility(View.GONE);
                    if (position == 1) {
                        navViewMain.setCheckedItem(R.id.navPlaylist);
                        toolbarMain.setTitle("Playlist");
                        AppUtils.getPreferences(MainActivity.this).edit().putString("kType", "playlist").commit();
                        searchMenuItem.setVisible(true);
                    } else {
                        if (position == 2) {
                            navViewMain.setCheckedItem(R.id.navFavorite);
                            toolbarMain.setTitle("Favorite");
                            searchMenuItem.setVisible(false);
                        } else {
                            // The adapter has four pages, so 3 is the last index this branch can
                            // receive.
                            if (position == 3) {
                                navViewMain.setCheckedItem(R.id.navSetting);
                                toolbarMain.setTitle("Setting");
                                searchMenuItem.setVisible(false);
                            }
                        }
                    }

                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // searchMenuItem is set here, and the page listener and onPause depend on it.
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable info names SearchableActivity. Because both query callbacks return false,
        // a submitted query goes through the SearchView's default search intent to that activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, SearchableActivity.class)));
        // With iconified-by-default off, the expanded action view shows the text field directly
        // instead of a search icon.
        searchView.setIconifiedByDefault(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerMain.openDrawer(Gravity.START);
        }
        // The home item opens the drawer from the start edge and still passes on to super.
        return super.onOptionsItemSelected(item);
    }

    public FavotiteFragment favoriteFragment;

    /**
     * FragmentStatePagerAdapter drops off-screen fragments after saving their state, and it calls
     * getItem again when a page comes back. So pages 0, 1 and 3 get a new fragment each time,
     * while page 2 always returns the same favoriteFragment object.
     */
    class TabsPagerAdapter extends FragmentStatePagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        private int pageCount = 4;
        private int[] pageIcons = {R.drawable.btn_home, R.drawable.btn_playlist, R.drawable.btn_favorite, R.drawable.btn_setting};

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageIconResId(int position) {
            // Icons follow page order: home, playlist, favorite, setting. A position outside 0 to
            // 3 throws ArrayIndexOutOfBoundsException.
            return pageIcons[position];
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new HomeFragment();
            } else if (position == 1) {
                return new ChannelFragment();
            } else if (position == 2) {
                return favoriteFragment;
            } else {
                // Any position other than 0, 1 and 2 gives a SettingFragment, and with pageCount 4
                // that is only position 3.
                return new SettingFragment();
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // If the menu was never created, searchMenuItem is null, and the resulting exception
            // is caught and logged.
            searchMenuItem.collapseActionView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView do its default handling, which for a submit means
        // firing the search intent.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * These hold page results for four of the lists, and this class declares them but never
     * assigns them.
     */
    public PageResult channelPageInfo, newestPageInfo, homePageInfo, hottestPageInfo;

    private void showPopupAd(final DataSnapshot dataSnapshot) {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_new_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog is two thirds of the screen width, and multiplying before dividing means
        // integer division truncates only once. For example, a 1080 px wide screen gives 2 * 1080
        // / 3 = 720 px.
        int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        dialog.getWindow().setLayout((2 * screenWidth / 3), ViewGroup.LayoutParams.WRAP_CONTENT);
        SharedPreferences sharedPreferences = AppUtils.getPreferences(this);
        // STRINGADS holds the string form of the last popup config seen. DISPLAYED marks that this
        // config still awaits its one showing.
        final String stringAds = sharedPreferences.getString("STRINGADS", "");
        // Firebase maps the pop_up_cartoon child onto a PopupAd object, and loadAdConfig calls
        // this method only when that child exists.
        final PopupAd popups = dataSnapshot.child("pop_up_cartoon").getValue(PopupAd.class);
        // A changed popup config is shown once again.
        if (!stringAds.equals(popups.toString())) {
            sharedPreferences.edit().putString("STRINGADS", (popups.toString())).commit();
            sharedPreferences.edit().putBoolean("DISPLAYED", (true)).commit();
        }
        // A disabled config leaves DISPLAYED untouched, so a pending showing waits until the
        // config is enabled.
        boolean show = sharedPreferences.getBoolean("DISPLAYED", (false));
        if (popups.enabled && show) {
            // The flag is cleared before the image loads, so a failed load is not retried until
            // the config changes again.
            sharedPreferences.edit().putBoolean("DISPLAYED", (false)).commit();
            TextView txtDescription = (TextView) dialog.findViewById(R.id.tvAdsDescription);
            ImageView imgThumbnail = (ImageView) dialog.findViewById(R.id.imgAdsThumbnail);
            txtDescription.setText(popups.description);
            // For example, density 1.5 gives a 480x240 px image, and 3.0 gives 960x480.
            float scale = getResources().getSystem().getDisplayMetrics().density;
            // The dialog is shown only after the image has loaded. The transformation rounds the
            // top two corners with a 12 dp radius and no margin.
            Picasso.with(MainActivity.this).load(popups.imageUrl).resize((int) (320*scale), (int) (160*scale)).transform(new RoundedCornersTransformation((int) (12*scale),0, RoundedCornersTransformation.CornerType.TOP)).into(imgThumbnail, new Callback() {
                @Override
                public void onSuccess() {
                    // A finished or destroyed activity has no window left to show it in.
                    if (!isFinishing() && !getSupportFragmentManager().isDestroyed())
                        dialog.show();
                }

                @Override
                public void onError() {
                }
            });
            Button btnYes = (Button) dialog.findViewById(R.id.btnAdsAccept);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnAdsCancel);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link opens in any app that handles ACTION_VIEW. If no such app exists,
                    // the error is logged and the dialog still closes.
                    Uri uri = Uri.parse(popups.link);
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException exception) {
                        exception.printStackTrace();
                    }
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void loadAdConfig() {
        // Firebase is initialized before the database is used. The listener added on the database
        // root stays registered, so onDataChange fires with the current data and again on every
        // later change anywhere in the database, re-running the popup check each time.
        FirebaseApp.initializeApp(MainActivity.this);
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.hasChild("pop_up_cartoon")){
                    showPopupAd(dataSnapshot);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A failed read is only logged, and no popup is shown.
                Log.e("adOption", "Failed to read value.", error.toException());
            }
        });
    }

}
