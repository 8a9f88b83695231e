/*
 * Shows one channel's videos in a scrolling list, with native ad rows mixed in. onCreate binds the
 * views and calls initViews, which reads the channel item passed under "kVideo". initViews gives a
 * RecyclerView a ChannelAdapter that shares the activity's videos list, starts the first load
 * under a progress dialog, and installs paging and pull-to-refresh. loadVideos fetches a page of
 * channel videos, fetches details for their ids, and appends the results. Scrolling to the last
 * row requests the next page with the saved token, and a refresh clears the list and starts again
 * from the first page.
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

public class DetailChannelActivity extends AppCompatActivity {

    @BindView(R.id.imgDetailChannelBack)
    ImageView imgDetailChannelBack;
    @BindView(R.id.tvDetailChannelTitle)
    TextView tvDetailChannelTitle;
    @BindView(R.id.lvDetailChannel)
    RecyclerView lvDetailChannel;
    @BindView(R.id.refreshLayoutDetailChannel)
    SwipeRefreshLayout refreshLayoutDetailChannel;
    private ApiClient loader;
    private ChannelAdapter adapter;
    private VideoItem currentVideo;
    /**
     * The adapter receives this same list instance, so loadVideos and the refresh handler change
     * what it shows and must call notifyDataSetChanged afterwards.
     */
    private ArrayList<VideoItem> videos;
    /**
     * Set to false when a page arrives without nextPageToken, which stops paging until a refresh
     * sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * The last page received; the scroll listener sends its nextPageToken to fetch the following
     * page.
     */
    private PageResult pageResult;
    private LinearLayoutManager layoutManager;

    /**
     * Loads one page with two requests: the channel listing, then full details for the listed ids,
     * and only the details are appended. If a dialog is given, it is the busy indicator and is
     * dismissed on every outcome. If dialog is null, the swipe-refresh spinner is shown instead
     * and is switched off on every outcome.
     */
    private void loadVideos(RequestParams params, final ProgressHud dialog) {
        if (dialog == null)
            refreshLayoutDetailChannel.setRefreshing(true);

        loader.loadChannelVideos(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String message, Object data) {

                if (success) {
                    pageResult = (PageResult) data;
                    if (pageResult.nextPageToken == null)
                        hasMore = false;

                    // Joins ids with commas and leaves a trailing comma, so ids a and b give
                    // "a,b,". Items whose resourceId is null are skipped.
                    String videoIds = "";
                    for (VideoItem item : pageResult.items) {
                        if (item.resourceId != null)
                            videoIds += item.resourceId.videoId + ",";
                    }

                    RequestParams videoParams = new RequestParams();
                    videoParams.put("id", videoIds);

                    // The detail request runs only after the listing succeeds, and the list grows
                    // only when both succeed. Either failure shows an alert with the returned
                    // message and leaves the list unchanged.
                    loader.loadVideoDetails(videoParams, new ApiClient.Callback() {
                        @Override
                        public void onResult(boolean success, String message, Object data) {

                            if (success) {
                                if (dialog != null)
                                    dialog.dismiss();
                                else
                                    refreshLayoutDetailChannel.setRefreshing(false);

                                ArrayList<VideoItem> videoItems = (ArrayList<VideoItem>) data;
                                // Appends rather than replaces, so pages build up; only the
                                // refresh handler empties the list.
                                videos.addAll(videoItems);
                                adapter.notifyDataSetChanged();
                            } else {
                                if (dialog != null)
                                    dialog.dismiss();
                                else
                                    refreshLayoutDetailChannel.setRefreshing(false);

                                AppUtils.showAlert(DetailChannelActivity.this, "Load video", message
                                        , null);
                            }
                        }
                    });

                } else {
                    if (dialog != null)
                        dialog.dismiss();
                    else
                        refreshLayoutDetailChannel.setRefreshing(false);

                    AppUtils.showAlert(DetailChannelActivity.this, "Load video", message
                            , null);
                }
            }
        });

    }

    private void initViews() {
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.holo_red_dark));
        }
        loader = new ApiClient(this);
        videos = new ArrayList<>();
        currentVideo = (VideoItem) getIntent().getSerializableExtra("kVideo");

        tvDetailChannelTitle.setText(currentVideo.snippet.title);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvDetailChannel.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter(videos);
        lvDetailChannel.setAdapter(adapter);

        // The first load passes a progress dialog, so it uses the dialog instead of the swipe
        // spinner. It sends no page token, so it starts from the first page.
        loadVideos(new RequestParams(), ProgressHud.create(this, ProgressHud.Style.SPIN_INDETERMINATE).show());

        setupPagination();
        setupRefresh();
    }

    private void setupPagination() {
        lvDetailChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Loads the next page only when more pages exist, no spinner-driven load is
                    // running, and the last adapter row is visible while scrolling down (dy > 0).
                    // loadVideos turns the spinner on right away, so the isRefreshing check stops
                    // repeated scroll events from starting duplicate loads.
                    if (hasMore && !refreshLayoutDetailChannel.isRefreshing() && lastVisibleItemPosition == adapter.getItemCount() - 1) {

                        RequestParams params = new RequestParams();
                        params.put("pageToken", pageResult.nextPageToken);
                        loadVideos(params, null);
                    }
                }
            }
        });
    }

    private void setupRefresh() {
        refreshLayoutDetailChannel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging, empties the shared list and redraws it before reloading from the
                // first page, so the new results replace the old ones instead of following them.
                hasMore = true;
                videos.clear();
                adapter.notifyDataSetChanged();

                RequestParams params = new RequestParams();
                loadVideos(params, null);
            }
        });
    }

    @OnClick(R.id.imgDetailChannelBack)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up views in it, and bind
        // must run before initViews, which uses the bound fields.
        setContentView(R.layout.activity_detail_channel);
        ButterKnife.bind(this);

        initViews();
    }

    /**
     * Row positions count both videos and ad rows, so a position must be mapped back to a videos
     * index before it is used.
     */
    public class ChannelAdapter extends RecyclerView.Adapter {

        private ArrayList<VideoItem> videos;
        /**
         * The view type returned for video rows; each ad row gets its own type above it.
         */
        private int adType = 0;

        public ChannelAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }


        @Override
        public int getItemCount() {
            // AppUtils.rowCount derives the row count, ads included, from the number of videos.
            return AppUtils.rowCount(videos.size());
        }

        public ChannelHolder inflateItem(ViewGroup parent, int viewType) {
            View itemView;

            // Any type other than adType is an ad slot; it gets the ad layout and starts its ad
            // request as soon as it is created.
            if (viewType != adType) {
                itemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express, parent, false);
                loadNativeAd(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_detail_channel, parent, false);
            }

            return new ChannelHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ChannelHolder) holder, position);
        }

        public void bindItem(ChannelHolder holder, int pos) {
            if (!(pos % IntConstants.adInterval.intValue() == IntConstants.adPosition.intValue())) {
                // Subtracts the ad rows that come before pos. pos / adInterval counts full blocks,
                // each holding one ad, and one more is subtracted when pos lies past its own
                // block's ad slot. For example, with interval 5 and position 2, pos 3 maps to 3 -
                // 0 - 1 = 2 and pos 6 maps to 6 - 1 = 5. A negative adPosition matches no row, so
                // index equals pos.
                int index = IntConstants.adPosition.intValue() >= 0 ? pos % IntConstants.adInterval.intValue() < IntConstants.adPosition.intValue()
                        ? pos - pos / IntConstants.adInterval.intValue() :
                        pos - pos / IntConstants.adInterval.intValue() - 1 : pos;
                final VideoItem video = videos.get(index);

                // Any exception while loading the thumbnail is printed, and the row still gets its
                // text.
                try {
                    Picasso.with(DetailChannelActivity.this).load(video.snippet.thumbnails.mediumThumbnail.url).resize(video.snippet.thumbnails.mediumThumbnail.width, video.snippet.thumbnails.mediumThumbnail.height).centerCrop().into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.duration.setText(video.contentDetails.duration);
                holder.nameText.setText(video.snippet.title);
                // viewCount is parsed from a string; %,8d groups the digits and pads to width 8,
                // so 1234 shows as "   1,234 views".
                holder.viewCountText.setText(String.format("%,8d views", Long.parseLong(video.statistics.viewCount)));

                // Each bind replaces the listener, so a recycled row opens the video it now shows.
                // The video is passed under the same "kVideo" key that this screen reads.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailChannelActivity.this, DetailVideoActivity.class);
                        intent.putExtra("kVideo", video);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Ad rows get their block number + 1 as type, so with interval 5 and position 2, rows
            // 2, 7 and 12 get types 1, 2 and 3. Because each type belongs to one row only, an ad
            // holder and its loaded ad are reused only for that row.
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
                    // Converts 100 dp to pixels with the system display density, so density 2.0
                    // gives 200 px; the width fills the parent.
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

        class ChannelHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView duration;
            TextView nameText;
            TextView viewCountText;
            View rootView;

            /**
             * Ad rows build this holder too, but bindItem skips ad positions, so their fields are
             * never read.
             */
            public ChannelHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                thumbnail = (ImageView) itemView.findViewById(R.id.imgDetailChannelThumbnail);
                duration = (TextView) itemView.findViewById(R.id.tvDetailChannelDuration);
                nameText = (TextView) itemView.findViewById(R.id.tvDetailChannelName);
                viewCountText = (TextView) itemView.findViewById(R.id.tvDetailChannelView);
            }
        }
    }
}
