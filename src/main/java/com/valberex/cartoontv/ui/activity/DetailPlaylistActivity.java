/*
 * Lists the videos of one playlist in a scrolling view, with native ad rows interleaved. onCreate
 * binds the views and calls initViews, which reads the playlist item passed under "kVideo".
 * initViews attaches a PlaylistAdapter that shares the activity's videos list, starts the first
 * load under a progress dialog, and sets up paging and pull-to-refresh. loadVideos fetches a page
 * of playlist items, then requests details for their video ids and appends them. Reaching the last
 * row loads the next page by token, and pulling to refresh empties the list and reloads from the
 * first page.
 */
package com.valberex.cartoontv.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valberex.cartoontv.R;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.ApiClient;
import unnamed.PageResult;
import unnamed.IntConstants;
import unnamed.VideoItem;
import unnamed.ProgressHud;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import unnamed.AdEventListener;
import unnamed.AdRequest;

public class DetailPlaylistActivity extends AppCompatActivity {

    @BindView(R.id.imgDetailPlaylistBack)
    ImageView imgDetailPlaylistBack;
    @BindView(R.id.tvDetailPlaylistTitle)
    TextView tvDetailPlaylistTitle;
    @BindView(R.id.lvDetailPlaylist)
    RecyclerView lvDetailPlaylist;
    @BindView(R.id.refreshLayoutDetailPlaylist)
    SwipeRefreshLayout refreshLayoutDetailPlaylist;
    private ApiClient loader;
    private PlaylistAdapter adapter;
    private VideoItem currentPlaylistItem;
    /**
     * Passed as the same instance to PlaylistAdapter, so changes made here need
     * notifyDataSetChanged for the list to update.
     */
    private ArrayList<VideoItem> videos;
    /**
     * A page without nextPageToken sets this to false, which stops paging until onRefresh sets it
     * back to true.
     */
    private boolean hasMore = true;
    /**
     * The most recent page; its nextPageToken is what the scroll listener sends for the next page.
     */
    private PageResult pageResult;
    private LinearLayoutManager layoutManager;

    /**
     * Fetches playlist items, then their full video details, and appends only the details. When a
     * dialog is given it serves as the busy indicator and is dismissed on every outcome; when
     * dialog is null, the swipe spinner is used and turned off on every outcome.
     */
    private void loadVideos(RequestParams params, final ProgressHud dialog) {
        if (dialog == null)
            refreshLayoutDetailPlaylist.setRefreshing(true);

        loader.loadPlaylistItems(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    pageResult = (PageResult) data;
                    if (pageResult.nextPageToken == null)
                        hasMore = false;

                    // Builds ids from each item's snippet.resourceId with a trailing comma, so ids
                    // a and b give "a,b,". Items whose snippet.resourceId is null are left out.
                    String videoIds = "";
                    for (VideoItem item : pageResult.items) {
                        if (item.snippet.resourceId != null)
                            videoIds += item.snippet.resourceId.videoId + ",";
                    }

                    RequestParams videoParams = new RequestParams();
                    videoParams.put("id", videoIds);

                    // Details are requested only after the item listing succeeds. If either
                    // request fails, an alert shows the returned message and the list stays as it
                    // was.
                    loader.loadVideoDetails(videoParams, new ApiClient.Callback() {
                        @Override
                        public void onResult(boolean success, String message, Object data) {
                            if (success) {
                                if (dialog != null)
                                    dialog.dismiss();
                                else
                                    refreshLayoutDetailPlaylist.setRefreshing(false);

                                ArrayList<VideoItem> videoItems = (ArrayList<VideoItem>) data;
                                // Adds to the existing rows so that pages build up; only a refresh
                                // clears them.
                                videos.addAll(videoItems);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (dialog != null)
                                    dialog.dismiss();
                                else
                                    refreshLayoutDetailPlaylist.setRefreshing(false);

                                AppUtils.showAlert(DetailPlaylistActivity.this, "Load video", message
                                        , null);
                            }
                        }
                    });

                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    else
                        refreshLayoutDetailPlaylist.setRefreshing(false);

                    AppUtils.showAlert(DetailPlaylistActivity.this, "Load video", message
                            , null);
                }
            }
        });

    }

    private void initViews() {
        // setStatusBarColor requires API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.holo_red_dark));
        }
        loader = new ApiClient(this);
        videos = new ArrayList<>();
        currentPlaylistItem = (VideoItem) getIntent().getSerializableExtra("kVideo");

        tvDetailPlaylistTitle.setText(currentPlaylistItem.snippet.title);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvDetailPlaylist.setLayoutManager(layoutManager);
        adapter = new PlaylistAdapter(videos);
        lvDetailPlaylist.setAdapter(adapter);

        // The initial load shows a progress dialog instead of the swipe spinner and sends no
        // pageToken, so it begins at the first page.
        loadVideos(new RequestParams(), ProgressHud.create(this, ProgressHud.Style.SPIN_INDETERMINATE).show());

        setupPagination();
        setupRefresh();
    }

    private void setupPagination() {
        lvDetailPlaylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Requests the following page only when more pages exist, no spinner-driven
                    // load is running, and the final adapter row is visible during a downward
                    // scroll. loadVideos sets the spinner on immediately, so the isRefreshing
                    // check keeps further scroll events from starting a second load.
                    if (hasMore && !refreshLayoutDetailPlaylist.isRefreshing() && lastVisibleItemPosition == adapter.getItemCount() - 1) {

                        RequestParams params = new RequestParams();
                        params.put("pageToken", pageResult.nextPageToken);
                        loadVideos(params, null);
                    }
                }
            }
        });
    }

    private void setupRefresh() {
        refreshLayoutDetailPlaylist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and clears and redraws the shared list before reloading without a
                // pageToken, so fresh results replace the old rows.
                hasMore = true;
                videos.clear();
                adapter.notifyDataSetChanged();

                RequestParams params = new RequestParams();
                loadVideos(params, null);
            }
        });
    }

    @OnClick(R.id.imgDetailPlaylistBack)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind looks up views in it, and bind must finish
        // before initViews uses those fields.
        setContentView(R.layout.activity_detail_playlist);
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Rows include both videos and ads, so a row position is converted to a videos index before
     * any video is read.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter {

        private ArrayList<VideoItem> videos;
        /**
         * The type used for video rows; every ad row returns a distinct type greater than this.
         */
        private int adType = 0;

        public PlaylistAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }


        @Override
        public int getItemCount() {
            // AppUtils.rowCount turns the video count into the total row count, ads included.
            return AppUtils.rowCount(videos.size());
        }

        public PlaylistHolder inflateItem(ViewGroup parent, int viewType) {
            View itemView;

            // Any type other than adType marks an ad slot; it inflates the ad layout and requests
            // its ad at creation time.
            if (viewType != adType) {
                itemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express, parent, false);
                loadNativeAd(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_detail_playlist, parent, false);
            }

            return new PlaylistHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PlaylistHolder) holder, position);
        }

        public void bindItem(PlaylistHolder holder, int pos) {
            if (!(pos % IntConstants.adInterval.intValue() == IntConstants.adPosition.intValue())) {
                // Removes the ad rows before pos: one for each full block of adInterval rows, plus
                // one if pos lies past its own block's ad slot. For example, with interval 5 and
                // position 2, pos 4 maps to 4 - 0 - 1 = 3 and pos 5 maps to 5 - 1 = 4. With a
                // negative adPosition no row is an ad, and index equals pos.
                int index = IntConstants.adPosition.intValue() >= 0 ? pos % IntConstants.adInterval.intValue() < IntConstants.adPosition.intValue()
                        ? pos - pos / IntConstants.adInterval.intValue() :
                        pos - pos / IntConstants.adInterval.intValue() - 1 : pos;
                final VideoItem video = videos.get(index);

                // A failure while loading the thumbnail is only printed; duration, title and views
                // are still set.
                try {
                    Picasso.with(DetailPlaylistActivity.this).load(video.snippet.thumbnails.mediumThumbnail.url).resize(video.snippet.thumbnails.mediumThumbnail.width, video.snippet.thumbnails.mediumThumbnail.height).centerCrop().into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.duration.setText(video.contentDetails.duration);
                holder.nameText.setText(video.snippet.title);
                // %,8d adds digit grouping and pads to 8 characters, so a viewCount of "1234567"
                // shows as "1,234,567 views".
                holder.viewCountText.setText(String.format("%,8d views", Long.parseLong(video.statistics.viewCount)));

                // The listener is replaced on every bind so a recycled row opens its current
                // video, passed under the "kVideo" key.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailPlaylistActivity.this, DetailVideoActivity.class);
                        intent.putExtra("kVideo", video);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // An ad row's type is its block index + 1, so with interval 5 and position 2, rows 2,
            // 7 and 12 get types 1, 2 and 3. Each type then belongs to a single row, so an ad
            // holder is never rebound to another slot.
            if (position % IntConstants.adInterval.intValue() == IntConstants.adPosition.intValue()) {
                return ((position / IntConstants.adInterval.intValue()) + 1);
            } else {
                return (adType);
            }
        }

        private void loadNativeAd(View adView) {
            final NativeExpressAdView nativeAdView = (NativeExpressAdView)
                    adView.findViewById(R.id.nativeAdmobExpress);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            nativeAdView.setAdListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    getResources();
                    // 100 dp expressed in pixels using the system density, so density 3.0 gives
                    // 300 px; the width matches the parent.
                    int px = (int) (100 * Resources.getSystem().getDisplayMetrics().density);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, px);


                    nativeAdView.setLayoutParams(lp);
                }
            });

            nativeAdView.loadAd(adRequest);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        class PlaylistHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView duration;
            TextView nameText;
            TextView viewCountText;
            View rootView;

            /**
             * Ad rows construct this holder as well, but bindItem never reads its fields for ad
             * positions.
             */
            public PlaylistHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                thumbnail = (ImageView) itemView.findViewById(R.id.imgDetailPlaylistThumbnail);
                duration = (TextView) itemView.findViewById(R.id.tvDetailPlaylistDuration);
                nameText = (TextView) itemView.findViewById(R.id.tvDetailPlaylistName);
                viewCountText = (TextView) itemView.findViewById(R.id.tvDetailPlaylistView);
            }
        }
    }
}
