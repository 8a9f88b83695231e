/*
 * Shows two paged video feeds in one RecyclerView, mixes native ad rows in between the videos, and
 * lets a radio group on the host MainActivity choose which feed is shown. The feed lists, page
 * results, has-more flags and loading flags all live on the activity, so they outlive this
 * fragment instance. onCreate runs initData, which may fetch the first page before any view
 * exists; onCreateView binds the views and setupViews wires up the adapters and listeners. Each
 * load fetches a page, then requests details for that page's video ids, appends them to the feed
 * list and notifies the adapter.
 */
package com.valberex.cartoontv.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.activity.DetailVideoActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import unnamed.IntConstants;
import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.ApiClient;
import android.support.v4.app.Fragment;
import com.squareup.picasso.Picasso;
import unnamed.VideoItem;
import unnamed.PageResult;
import unnamed.ProgressHud;
import com.loopj.android.http.RequestParams;
import unnamed.AppUtils;

public class HomeFragment extends Fragment {

    /**
     * Host activity, cast in initData; it owns every list and flag that the adapters and loaders
     * read, so setupViews and the listeners need initData to have run first.
     */
    private MainActivity activity;

    /**
     * Each adapter wraps an activity list directly: newestAdapter shows activity.homeList and
     * hottestAdapter shows activity.newestList. New rows appear when those lists are appended to
     * and notifyDataSetChanged is called.
     */
    private HomeVideoAdapter hottestAdapter;
    private HomeVideoAdapter newestAdapter;

    private ApiClient videoLoader;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.lvHome) RecyclerView lvHome;
    @BindView(R.id.refreshLayoutHome) SwipeRefreshLayout refreshLayoutHome;

    /**
     * Adapter that mixes video rows from the given list with ad rows placed by
     * IntConstants.adInterval and IntConstants.adPosition; the constructor keeps the list
     * reference, so the owner's changes show up after a notify.
     */
    public class HomeVideoAdapter extends RecyclerView.Adapter {
        private ArrayList<VideoItem> videos;

        public HomeVideoAdapter(ArrayList<VideoItem> videos) {
            this.videos = videos;
        }

        /**
         * Caches the row's child views once, so binding does not repeat the findViewById lookups.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder{
            ImageView thumbnail;
            TextView durationText;
            TextView titleText;
            TextView viewsText;
            View itemView;

            public VideoViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.thumbnail = (ImageView) itemView.findViewById(R.id.imgHomeThumbnail);
                this.durationText = (TextView) itemView.findViewById(R.id.tvHomeDuration);
                this.titleText = (TextView) itemView.findViewById(R.id.tvHomeTitle);
                this.viewsText = (TextView) itemView.findViewById(R.id.tvHomeView);
            }
        }

        /**
         * A row is an ad row when position modulo adInterval equals adPosition. Each ad row gets
         * its own type, position / adInterval + 1, which is never below 1 and so never equals
         * adViewType's 0. For example, with an interval of 5 and ad position 2, row 7 gives 7 % 5
         * = 2, so its type is 7 / 5 + 1 = 2, while row 8 gets adViewType.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType = adViewType;
            if (position % IntConstants.adInterval  == IntConstants.adPosition) {
                viewType = position / IntConstants.adInterval + 1;
            }
            return viewType;
        }

        /**
         * Any type other than adViewType inflates the ad layout and starts its ad request here,
         * once, at creation. bindViewHolder leaves such rows untouched, so a recycled ad view
         * keeps its ad.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public VideoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType != adViewType) {
                view = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_express, parent, false);
                setupAd(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_home, parent, false);
            }

            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
            bindViewHolder((VideoViewHolder) v, position);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Skips ad rows, then turns a row position into an index in videos by subtracting the ad
         * rows above it. Those are one per earlier interval, plus one more if this interval's ad
         * slot comes first. With interval 5 and ad position 2, row 8 gives 8 % 5 = 3, which is not
         * below 2, so the offset is 8 / 5 + 1 = 2 and the index is 6. Row 6 gives 6 % 5 = 1, so
         * the offset is 1 and the index is 5.
         */
        public void bindViewHolder(VideoViewHolder holder,int position) {
            if (position % IntConstants.adInterval != IntConstants.adPosition){
                // Map the list position to the data index, skipping the ad rows
                if (IntConstants.adPosition >= 0) {
                  int offset = 0;
                    if (position % IntConstants.adInterval < IntConstants.adPosition) {
                        offset = position / IntConstants.adInterval;
                    } else {
                        offset = (position / IntConstants.adInterval) + 1;
                    }
                    position = position - offset;
                }
                final VideoItem video = videos.get(position);
                try {
                    // Image errors, such as a missing thumbnail field, are printed and ignored so
                    // that the text fields below are still filled in.
                    Picasso.with(holder.thumbnail.getContext())
                            .load(video.snippet.thumbnails.mediumThumbnail.url)
                            .resize(video.snippet.thumbnails.mediumThumbnail.width,video.snippet.thumbnails.mediumThumbnail.height)
                            .centerCrop().into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.durationText.setText(video.contentDetails.duration);
                holder.titleText.setText(video.snippet.title);
                // viewCount is a string parsed as a long; a null or non-numeric value throws
                // NumberFormatException here, outside the try. The format groups digits and pads
                // to width 8, so in an English locale 1234 becomes "   1,234 views" and 1234567
                // becomes "1,234,567 views" with no padding.
                holder.viewsText.setText(String.format("%,8d views", Long.parseLong(video.statistics.viewCount)));
                // Opens DetailVideoActivity for the video bound to this row, passing it under the
                // key kVideo. The listener is replaced on every bind, so a recycled row opens its
                // current video.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent detailVideoIntent = new Intent(getActivity(), DetailVideoActivity.class);
                        detailVideoIntent.putExtra("kVideo", video);
                        startActivity(detailVideoIntent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Ad rows are counted on top of the data items, so every video gets a row.
            return AppUtils.rowCount(videos.size());
        }
        /**
         * View type for video rows; getItemViewType gives ad rows values from 1 up, so 0 keeps the
         * two kinds apart.
         */
        private int adViewType = 0;
        /**
         * Requests an ad for the native express view in a newly inflated ad row. The view's size
         * is set only after an ad has loaded, in the listener.
         */
        private void setupAd(final View parentView) {
            final NativeExpressAdView adView = (NativeExpressAdView) parentView.findViewById(R.id.nativeAdmobExpress);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdEventListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The value is the screen density scale, not a width. The ad height below is
                    // 100 dp converted to pixels.
                    float density = getActivity().getResources().getSystem().getDisplayMetrics().density;
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (100 * density));
                    adView.setLayoutParams(lp);
                }
            });
            adView.loadAd(adRequest);
        }

    }

    /**
     * Runs from onCreateView after Butter Knife has bound lvHome and refreshLayoutHome, and needs
     * activity from initData. It attaches a vertical LinearLayoutManager, which the scroll
     * listener also queries, and shows the adapter that matches the checked radio button.
     */
    private void setupViews() {
        // Marks the first newest page as requested, so initData in a later instance on the same
        // activity does not fetch it again.
        activity.homeLoading = true;
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvHome.setLayoutManager(layoutManager);

        newestAdapter = new HomeVideoAdapter(activity.homeList);
        hottestAdapter = new HomeVideoAdapter(activity.newestList);
        if (activity.radioGroupHome.getCheckedRadioButtonId() == activity.radbtnHomeNewest.getId()) {
            lvHome.setAdapter(newestAdapter);
        } else {
            lvHome.setAdapter(hottestAdapter);
        }

        setupScrollListener();
        setupRefreshListener();
        setupClickListeners();

    }

    /**
     * Pages forward only while scrolling down. A page is requested when the last visible row is
     * the adapter's last row, the feed reports more pages and no swipe refresh is running; the
     * request uses the stored nextPageToken. The row count includes ad rows, so the check compares
     * row positions, not video indexes. The isRefreshing guard stops repeated scroll events from
     * starting a second request while a spinner-driven load runs.
     */
    private void setupScrollListener() {
        lvHome.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                    if (activity.radioGroupHome.getCheckedRadioButtonId() == activity.radbtnHomeNewest.getId()) {
                        if (activity.homeHasMore && !refreshLayoutHome.isRefreshing() && (lastItemIndex == (newestAdapter.getItemCount() - 1))) {
                            RequestParams newestVideoPage = new RequestParams();
                            newestVideoPage.put("pageToken", activity.homePageInfo.nextPageToken);
                            loadNewest(newestVideoPage, null);
                        }
                    }else {
                        if (activity.newestHasMore && !refreshLayoutHome.isRefreshing() && (lastItemIndex == (hottestAdapter.getItemCount() - 1))) {
                            RequestParams hottestVideoPage = new RequestParams();
                            hottestVideoPage.put("pageToken", activity.newestPageInfo.nextPageToken);
                            loadHottest(hottestVideoPage,null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh for the visible feed: resets its has-more flag, empties its list and
     * notifies the adapter so no stale rows stay. It then fetches the first page with no
     * pageToken, and passes a null dialog so the load drives the swipe spinner.
     */
    private void setupRefreshListener() {
        refreshLayoutHome.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (activity.radioGroupHome.getCheckedRadioButtonId() == activity.radbtnHomeNewest.getId()) {
                    activity.homeHasMore = true;
                    activity.homeList.clear();
                    newestAdapter.notifyDataSetChanged();
                    RequestParams newestFirstPage = new RequestParams();
                    loadNewest(newestFirstPage, null);
                }else {
                    activity.newestHasMore = true;
                    activity.newestList.clear();
                    hottestAdapter.notifyDataSetChanged();
                    RequestParams hottestNewPage = new RequestParams();
                    loadHottest(hottestNewPage, null);
                }
            }
        });
    }

    /**
     * The hottest button fetches its first page only once, guarded by activity.newestLoading, and
     * shows a progress dialog meanwhile. Later clicks, and every click on the newest button, only
     * swap the adapter, since both lists persist on the activity.
     */
    private void setupClickListeners() {
        activity.radbtnHomeHottest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.newestLoading) {
                    RequestParams hottestFirstPage = new RequestParams();
                    ProgressHud progressDialog = ProgressHud.create(getContext(), ProgressHud.Style.SPIN_INDETERMINATE).show();
                    loadHottest(hottestFirstPage, progressDialog);
                }
                // Set after the check, so a second click finds it true and only switches the
                // adapter.
                activity.newestLoading = true;
                lvHome.setAdapter(hottestAdapter);
            }
        });
        activity.radbtnHomeNewest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lvHome.setAdapter(newestAdapter);
                activity.homeLoading = true;
            }
        });
    }

    /**
     * Called from onCreate, before any view is bound. Stores the host activity, creates the API
     * client, and fetches the first newest page unless an earlier setupViews already set
     * homeLoading.
     */
    private void initData() {
        activity = (MainActivity) getActivity();
        videoLoader = new ApiClient(getContext());
        if (!activity.homeLoading) {
            RequestParams newestFirstPage = new RequestParams();
            // A progress dialog is passed so that loadNewest never touches refreshLayoutHome,
            // which is bound only later in onCreateView.
            ProgressHud progressDialog = ProgressHud.create(getContext(), ProgressHud.Style.SPIN_INDETERMINATE).show();
            loadNewest(newestFirstPage, progressDialog);
        }
    }

    /**
     * Loads one page of the hottest feed in two requests. loadHottestVideos yields a PageResult
     * kept as activity.newestPageInfo; loadVideoDetails then fetches details for the page's video
     * ids, which are appended to activity.newestList and shown through hottestAdapter. Progress is
     * shown by the given dialog, or by the swipe spinner when the dialog is null. Each of the
     * three exits (failure of either request, or final success) clears whichever indicator was
     * used, and the two failures also show an alert with the returned message.
     */
    private void loadHottest(final RequestParams parameters, final ProgressHud progressDialog) {
        if (progressDialog == null) {
            refreshLayoutHome.setRefreshing(true);
        }
        videoLoader.loadHottestVideos(parameters, new ApiClient.Callback() {
            @Override
            public void onResult(boolean succeeded, final String message, Object obj) {
                if (succeeded) {
                    activity.newestPageInfo = (PageResult) obj;
                    // A null nextPageToken means this was the last page; clearing newestHasMore
                    // stops scroll paging until a pull-to-refresh sets it again.
                    if (activity.newestPageInfo.nextPageToken == null) {
                        activity.newestHasMore = false;
                    }
                    // Load detail
                    String videoIds = "";
                    // Builds a comma-joined id list with a trailing comma, taking each id from
                    // contentDetails.likes.resourceId and skipping items without likes; for ids a
                    // and b the parameter is "a,b,".
                    for (VideoItem playListItem : activity.newestPageInfo.items) {
                        if (playListItem.contentDetails.likes != null) {
                            videoIds += playListItem.contentDetails.likes.resourceId.videoId + ",";
                        }
                    }
                    RequestParams loadParameter = new RequestParams();
                    loadParameter.put("id", videoIds);
                    videoLoader.loadVideoDetails(loadParameter, new ApiClient.Callback() {
                        @Override
                        public void onResult(boolean succeeded, String message, Object obj) {
                            if (succeeded) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                } else {
                                    refreshLayoutHome.setRefreshing(false);
                                }

                                // The details callback's object is cast to a list of VideoItem;
                                // the feed stores these detailed items, not the page items.
                                ArrayList<VideoItem> detailHomeList = (ArrayList<VideoItem>) obj;
                                activity.newestList.addAll(detailHomeList);
                                hottestAdapter.notifyDataSetChanged();
                            }else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                } else {
                                    refreshLayoutHome.setRefreshing(false);
                                }

                                AppUtils.showAlert(getContext(), "Load video", message, null);
                            }
                        }
                    });
                }else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    } else {
                        refreshLayoutHome.setRefreshing(false);
                    }

                    AppUtils.showAlert(getContext(), "Load video", message, null);
                }
            }
        });
    }

    /**
     * Same two-step load as loadHottest, for the newest feed. The page goes to
     * activity.homePageInfo, homeHasMore is cleared when there is no nextPageToken, and the
     * detailed videos are appended to activity.homeList behind newestAdapter.
     */
    private void loadNewest(final RequestParams parameters, final ProgressHud pDialog) {
        if (pDialog == null) {
            refreshLayoutHome.setRefreshing(true);
        }
        videoLoader.loadNewestVideos(parameters, new ApiClient.Callback() {
            @Override
            public void onResult(boolean succeeded, String message, Object obj) {
                if (succeeded) {
                    activity.homePageInfo = (PageResult) obj;
                    if (activity.homePageInfo.nextPageToken == null) {
                        activity.homeHasMore = false;
                    }
                    // Load detail
                    String videoIds = "";
                    for (VideoItem playListItem : activity.homePageInfo.items) {
                        // Here each id comes from the item's own resourceId; items without one are
                        // left out of the details request.
                        if (playListItem.resourceId != null) {
                            videoIds += playListItem.resourceId.videoId + ",";
                        }
                    }
                    RequestParams loadParameter = new RequestParams();
                    loadParameter.put("id", videoIds);
                    videoLoader.loadVideoDetails(loadParameter, new ApiClient.Callback() {
                        @Override
                        public void onResult(boolean succeeded, String message, Object obj) {
                            if (succeeded) {
                                if (pDialog != null) {
                                    pDialog.dismiss();
                                } else {
                                    refreshLayoutHome.setRefreshing(false);
                                }

                                ArrayList<VideoItem> detailHomeList = (ArrayList<VideoItem>) obj;
                                activity.homeList.addAll(detailHomeList);
                                newestAdapter.notifyDataSetChanged();
                            }else {
                                if (pDialog != null) {
                                    pDialog.dismiss();
                                } else {
                                    refreshLayoutHome.setRefreshing(false);
                                }

                                AppUtils.showAlert(getContext(), "Load video", message, null);
                            }
                        }
                    });
                }else {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    } else {
                        refreshLayoutHome.setRefreshing(false);
                    }

                    AppUtils.showAlert(getContext(), "Load video", message, null);
                }
            }
        });
    }

    /**
     * Binding must come before setupViews, because it fills lvHome and refreshLayoutHome through
     * the generated view binder, and setupViews and the listeners use both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);

        setupViews();
        return view;
    }

    /**
     * initData runs here, ahead of onCreateView in the fragment lifecycle, so activity and
     * videoLoader are ready when setupViews runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
