/*
 * Shows one video passed in the intent extra "kVideo": its title and counts, a player fragment, a
 * two-tab pager, a favorite toggle and, sometimes, an interstitial ad. onCreate sets the layout,
 * binds views and then runs initData, which needs those bound views. Player setup reports back
 * through onInitializationSuccess, which loads the video, or through onInitializationFailure,
 * whose recovery dialog uses request code 1 so that onActivityResult can retry. Favorites are
 * LabelItem rows keyed by the video id in DbHelper, and toggling one can set the "kReload"
 * preference.
 */
package com.valberex.cartoontv.ui.activity;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.fragment.RelatedFragment;
import com.valberex.cartoontv.ui.fragment.SocialFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;
import java.util.Random;

import unnamed.DbConfig;
import unnamed.DbHelper;
import unnamed.IntConstants;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import unnamed.LabelItem;
import unnamed.InterstitialAd;
import unnamed.AdEventListener;
import unnamed.InitResult;
import unnamed.Player;
import unnamed.AppUtils;
import unnamed.AdRequest;
import unnamed.Results;
import android.support.v4.app.Fragment;
import unnamed.VideoItem;
import unnamed.PageResult;

public class DetailVideoActivity extends AppCompatActivity implements Player.InitListener {
    /**
     * These fields are filled by ButterKnife.bind in onCreate. They are null before that call and
     * after the binder's unbind.
     */
    @BindView(R.id.tvDetailVideoTitle)
    TextView tvDetailVideoTitle;
    @BindView(R.id.linearLayoutDetailVideo)
    LinearLayout linearLayoutDetailVideo;
    @BindView(R.id.tvDetailVideoLikeCount)
    TextView tvDetailVideoLikeCount;
    @BindView(R.id.tvDetailVideoDislikeCount)
    TextView tvDetailVideoDislikeCount;
    @BindView(R.id.btnDetailVideoFavorite)
    RadioButton btnDetailVideoFavorite;
    @BindView(R.id.tvDetailVideoViewCount)
    TextView tvDetailVideoViewCount;
    @BindView(R.id.fabDetailVideo)
    FloatingActionButton fabDetailVideo;
    @BindView(R.id.tabDetailVideoTabs)
    PagerSlidingTabStrip tabDetailVideoTabs;
    @BindView(R.id.viewpagerDetailVideo)
    ViewPager viewpagerDetailVideo;
    public VideoItem video;
    public ArrayList<VideoItem> relatedVideos;
    public YouTubePlayerFragment playerFragment;
    public PageResult videoInfo;
    private DetailVideoPagerAdapter pagerAdapter;
    private DbHelper dbHelper;
    private DbConfig dbConfig;
    private Results<LabelItem> favorites;
    private LabelItem favorite;
    /**
     * isFavorite mirrors the checked state of the favorite button. favoriteChanged flips on each
     * toggle, so it is true after an odd number of toggles during this visit.
     */
    private boolean isFavorite = false;
    private boolean favoriteChanged = false;
    public boolean relatedHasMore = true;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_detail_video);
        // Binding must come before initData, because initData reads and writes the bound views.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        setupLayoutTransition();
        // The intent must carry a VideoItem under "kVideo", because the query below and the text
        // setup dereference it straight away.
        video = (VideoItem) getIntent().getSerializableExtra("kVideo");
        dbConfig = new DbConfig.Builder(this).withDefaults().build();
        dbHelper = DbHelper.getInstance(dbConfig);
        favorites = dbHelper.where(LabelItem.class).equalTo("value", video.id).findAll();
        // The button is checked only when exactly one row matches the video id. With zero or
        // several matches it stays unchecked.
        if (favorites != null && favorites.size() == 1) {
            favorite = favorites.first();
            isFavorite = true;
            btnDetailVideoFavorite.setChecked(true);
        }
        playerFragment = (YouTubePlayerFragment)getFragmentManager().findFragmentById(R.id.youtubeplayerDetailVideo);
        // This activity is the init listener, so the outcome arrives in onInitializationSuccess or
        // onInitializationFailure.
        playerFragment.initialize(getResources().getString(R.string.api_key), this);
        tvDetailVideoTitle.setText(video.snippet.title);
        tvDetailVideoLikeCount.setText(video.statistics.likeCount);
        tvDetailVideoDislikeCount.setText(video.statistics.dislikeCount);
        // The view count string must be numeric or Long.parseLong throws. For example, "1234"
        // formats as "   1,234 views", padded to width 8, while "1234567" gives "1,234,567 views"
        // with no padding.
        tvDetailVideoViewCount.setText(String.format("%,8d views",
                Long.parseLong(video.statistics.viewCount)));
        pagerAdapter = new DetailVideoPagerAdapter(getSupportFragmentManager());
        viewpagerDetailVideo.setAdapter(pagerAdapter);
        tabDetailVideoTabs.setViewPager(viewpagerDetailVideo);
        setupPageListener();
        relatedVideos = new ArrayList<>();
        // Ads stay off unless the "kRunAd" preference was stored as true.
        Boolean runAd = AppUtils.getPreferences(this).getBoolean("kRunAd", Boolean.FALSE);
        Random random = new Random();
        // the interstitial is only shown on a random share of the visits
        if (runAd
                && random.nextInt(IntConstants.adChanceBound) == IntConstants.adChanceValue) {
            // nextInt returns a value from 0 to adChanceBound minus one, so the ad is attempted
            // with probability 1/adChanceBound if adChanceValue lies in that range.
            showInterstitialAd();
        }
    }

    /**
     * getLayoutTransition returns null unless a transition is set, so both the layout and its
     * parent must have one for these calls to succeed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupLayoutTransition() {
        linearLayoutDetailVideo.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ((ViewGroup) linearLayoutDetailVideo.getParent()).getLayoutTransition()
                .enableTransitionType(LayoutTransition.CHANGING);
    }

    /**
     * Gives a fixed two-page pager, so pageCount must match the length of pageTitles.
     */
    class DetailVideoPagerAdapter extends FragmentPagerAdapter {
        private int pageCount = 2;
        private String[] pageTitles = {"Related", "Social"};

        public DetailVideoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 produces a SocialFragment.
            return position == 0 ? new RelatedFragment() : new SocialFragment();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }

    private void setupPageListener() {
        tabDetailVideoTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // collapse the header area while the pager is not idle
                if (state == 0) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    linearLayoutDetailVideo.setLayoutParams(params);
                }
                else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 0);
                    linearLayoutDetailVideo.setLayoutParams(params);
                }
            }
        });
    }

    private void showInterstitialAd() {
        // The ad is created, a request is loaded, and the listener shows the ad as soon as it
        // reports loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        loadAdRequest();
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();

            }
        });
    }

    private void loadAdRequest() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void addFavorite() {
        dbHelper.beginTransaction();
        // This local LabelItem shadows the favorite field, so the field keeps its earlier value
        // and removeFavorite queries again.
        LabelItem favorite = new LabelItem(video.id);
        dbHelper.save(favorite);
        dbHelper.commitTransaction();
    }

    private void removeFavorite() {
        dbHelper.beginTransaction();
        // the favorite may have been added during this visit, so look it up again
        favorite = dbHelper.where(LabelItem.class).equalTo("value", video.id).findAll().first();
        // The delete happens inside the transaction begun above and takes effect at
        // commitTransaction.
        favorite.delete();
        dbHelper.commitTransaction();
    }

    /**
     * All callbacks are empty, so player state changes have no effect on this screen.
     */
    private Player.PlayerStateListener playerStateListener = new Player.PlayerStateListener() {
        @Override
        public void onPlaying() {

        }

        @Override
        public void onBuffering(boolean bufferring) {

        }

        @Override
        public void onSeekTo(int i) {

        }

        @Override
        public void onPaused() {

        }

        @Override
        public void onStopped() {

        }
    };

    private Player.PlayerEventListener playerEventListener = new Player.PlayerEventListener() {
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded(String arg) {

        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onError(Player.ErrorReason reason) {

        }

        @Override
        public void onVideoStarted() {

        }

        @Override
        public void onVideoEnded() {

        }
    };

    @Override
    public void onInitializationFailure(Player.Provider provider, InitResult result) {
        if (result.isUserRecoverableError()) {
            // Request code 1 here is the value onActivityResult checks before retrying
            // initialization.
            result.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String
                    .format(getResources().getString(R.string.error_player), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(Player.Provider provider, final Player player, boolean wasRestored) {
        player.setPlayerEventListener(playerEventListener);
        player.setPlayerStateListener(playerStateListener);
        // When the player was restored it keeps its own state, so the video is loaded only on a
        // fresh initialization.
        if (!wasRestored) {
            player.loadVideo(video.id);
        }
    }

    public Player.Provider getPlayer() {
        return playerFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result for request 1 retries initialization.
        if (requestCode == 1) {
            getPlayer().initialize(getResources().getString(R.string.api_key), this);
        }
    }

    @OnClick({R.id.btnDetailVideoFavorite, R.id.fabDetailVideo})
    public void onClick(View view) {
        // One handler serves both bound views and chooses the action by view id.
        if (view.getId() == R.id.btnDetailVideoFavorite) {
            if (isFavorite) {
                removeFavorite();
                btnDetailVideoFavorite.setChecked(false);
                isFavorite = false;
            }
            else {
                addFavorite();
                btnDetailVideoFavorite.setChecked(true);
                isFavorite = true;
            }
            // For example, adding and then removing a favorite first sets favoriteChanged to true
            // and writes "kReload" as true, then flips it back to false. The preference is not
            // reset here and stays true.
            favoriteChanged = !favoriteChanged;
            if (favoriteChanged) {
                AppUtils.getPreferences(this).edit()
                        .putBoolean("kReload", Boolean.TRUE)
                        .commit();
            }
        }
        else if (view.getId() == R.id.fabDetailVideo) {
            // The floating button only closes the activity.
            this.finish();
        }
    }
}
