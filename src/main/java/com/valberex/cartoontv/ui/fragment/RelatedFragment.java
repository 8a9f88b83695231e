/*
 * Shows videos related to the one open in DetailVideoActivity as a scrolling list with ad rows
 * mixed in, and fetches further pages as the user reaches the bottom. The state lives on the host
 * activity: the current video, the last page result with its next-page token, the hasMore flag and
 * the relatedVideos list, which the adapter reads directly. onCreate starts the first fetch before
 * any view exists, and onCreateView then builds the list on that same list. Each fetch makes two
 * calls: a related search that yields ids, then a details load whose videos are appended and
 * shown.
 */
package com.valberex.cartoontv.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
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
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import unnamed.AdEventListener;
import unnamed.AppUtils;
import unnamed.IntConstants;
import unnamed.AdRequest;
import unnamed.ApiClient;
import android.support.v4.app.Fragment;
import com.squareup.picasso.Picasso;
import com.loopj.android.http.RequestParams;
import unnamed.VideoItem;
import unnamed.PageResult;

public class RelatedFragment extends Fragment {
    @BindView(R.id.lvRelated)
    RecyclerView lvRelated;
    @BindView(R.id.refreshLayoutRelated)
    SwipeRefreshLayout refreshLayoutRelated;

    private RelatedAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Host activity, cast in fetchRelated; setupViews and the scroll listener read the shared
     * paging state through it.
     */
    private DetailVideoActivity activity;
    /**
     * Created in fetchRelated, so it exists before any scroll can ask for a page.
     */
    private ApiClient dataLoader;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_related, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    /**
     * onCreate runs before onCreateView, so fetchRelated sets activity and dataLoader before
     * setupViews reads activity.relatedVideos; reversing the order would leave activity null
     * there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchRelated();
    }

    private void setupViews (){
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvRelated.setLayoutManager(layoutManager);
        // The adapter holds the activity's own list, so videos appended by requestVideos appear
        // after notifyDataSetChanged without passing the list again.
        adapter = new RelatedAdapter(activity.relatedVideos);
        lvRelated.setAdapter(adapter);
        setupScrollLoading();
        setupRefresh();
    }

    private void setupScrollLoading(){
        lvRelated.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging; upward scrolls and layout passes
                // reported with dy 0 are ignored.
                if (dy > 0) {
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // relatedHasMore turns false once a page comes with no nextPageToken, and that
                    // is what stops further paging.
                    if (activity.relatedHasMore && !refreshLayoutRelated.isRefreshing()) {
                        // Loads only when the last visible position is the adapter's final row
                        // and no page is loading: the spinner is on while one is.
                        if (lastPosition == adapter.getItemCount()-1) {
                            RequestParams params = new RequestParams();
                            params.put("relatedToVideoId", activity.video.id);
                            // The token comes from the last page stored by requestVideos, so each
                            // load asks for the page after the one already shown.
                            params.put("pageToken", activity.videoInfo.nextPageToken);
                            // Passing a tag is what turns the spinner on; the first fetch passes
                            // null because no view exists yet at that point.
                            requestVideos(params,"loading");
                        }
                    }
                }
            }
        });
    }

    private void setupRefresh(){
        refreshLayoutRelated.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing: the spinner is switched off at once, which
                // leaves isRefreshing false for the paging check.
                refreshLayoutRelated.setRefreshing(false);
            }
        });
    }

    /**
     * Must run first, from onCreate: it sets activity and dataLoader, which every later method
     * uses, then asks for the first page with no page token.
     */
    private void fetchRelated() {
        activity = (DetailVideoActivity)getActivity();
        dataLoader = new ApiClient(getContext());
        RequestParams params = new RequestParams();
        params.put("relatedToVideoId", activity.video.id);
        requestVideos(params,null);
    }

    /**
     * tag only decides whether the spinner is driven; its text is never read. A failure in either
     * call turns the spinner off, while a successful search keeps it on until the details call
     * returns.
     */
    private void requestVideos(RequestParams params, final String tag){
        if (tag != null) {
            refreshLayoutRelated.setRefreshing(true);
        }
        dataLoader.searchRelated(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean status, String result, Object data) {
                if (status) {
                    // Each page result replaces the previous one, so videoInfo.nextPageToken
                    // belongs to the newest page loaded.
                    activity.videoInfo = (PageResult) data;
                    if (activity.videoInfo.nextPageToken == null) activity.relatedHasMore = false;
                    // Builds a comma-joined id list with a trailing comma, so items with ids a and
                    // b give "a,b,"; items without a resourceId are skipped.
                    String ids = "";
                    for (VideoItem item : activity.videoInfo.items) {
                        if (item.resourceId != null) {
                            ids = ids + item.resourceId.videoId + ",";
                        }
                    }
                    RequestParams params = new RequestParams();
                    params.put("id", ids);
                    dataLoader.loadVideoDetails(params, new ApiClient.Callback() {
                        @Override
                        public void onResult(boolean status, String result, Object data) {
                            if (status) {
                                if (tag != null) {
                                    refreshLayoutRelated.setRefreshing(false);
                                }
                                // Videos are appended, never replaced, so the list grows page by
                                // page in the order the responses arrive.
                                ArrayList<VideoItem> videos = (ArrayList<VideoItem>) data;
                                activity.relatedVideos.addAll(videos);
                                // Before onCreateView there is no adapter yet; it is built on
                                // this same list.
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }else {
                                if (tag != null) refreshLayoutRelated.setRefreshing(false);
                            }
                        }
                    });
                }else {
                    if (tag != null) refreshLayoutRelated.setRefreshing(false);
                }
            }
        });
    }

    /**
     * A row is an ad when position % adInterval equals adPosition, and every other row maps back
     * to an index in items.
     */
    public class RelatedAdapter extends RecyclerView.Adapter<RelatedAdapter.RelatedItemHolder> {

        private ArrayList<VideoItem> items;
        /**
         * View type of video rows; ad rows get types from 1 upward, so any other type means an ad.
         */
        private int adViewType = 0;

        public RelatedAdapter(ArrayList<VideoItem> items) {
            super();
            this.items = items;
        }

        /**
         * Requests an ad for a newly inflated ad row. The height is set only once an ad has
         * loaded, so until then the row keeps the size from its layout.
         */
        private void setupAdView (View view){
            getResources();
            // 80 dp in pixels: at density 1.5 the ad is 120 px high.
            final float density = Resources.getSystem().getDisplayMetrics().density;
            final NativeExpressAdView adView = (NativeExpressAdView) view.findViewById(R.id.nativeAdmobExpressInRelated);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            (int) (80 * density));
                    adView.setLayoutParams(params);
                }
            });
            adView.loadAd(adRequest);
        }

        @Override
        public int getItemCount() {
            // Ad rows are counted on top of the videos, so every video gets a row.
            return AppUtils.rowCount(items.size());
        }

        @Override
        public RelatedItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Ad types differ per slot, so RecyclerView reuses an ad holder only for the slot with
            // the same number, and an ad is requested only when a holder is created, never on
            // rebind.
            if (viewType != adViewType) {
                itemView = (RelativeLayout)LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express_in_related, parent, false);
                setupAdView(itemView);
            }else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_related, parent, false);
            }
            return new RelatedItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RelatedItemHolder holder, int position) {
            // Rows where position % interval == offset are ads; map other rows back to an item index
            if (position % IntConstants.adInterval != IntConstants.adPosition) {
                int index = position;
                // With adInterval 5 and adPosition 2, row 7 is an ad. Row 6 (6 % 5 = 1, before the
                // offset) maps to 6 - 1 = 5, and row 8 (8 % 5 = 3, after it) maps to 8 - 1 - 1 =
                // 6. A negative adPosition never matches a remainder, so no row is an ad and index
                // equals position.
                if (IntConstants.adPosition >= 0){
                    index = position % IntConstants.adInterval < IntConstants.adPosition
                            ? position - position / IntConstants.adInterval
                            : position - position / IntConstants.adInterval - 1;
                }
                final VideoItem item = items.get(index);
                // The try covers only the thumbnail, so a null snippet, thumbnail or size logs a
                // trace; the fields set below are outside it.
                try {
                    Picasso.with(holder.thumbnail.getContext())
                            .load(item.snippet.thumbnails.mediumThumbnail.url)
                            .resize(item.snippet.thumbnails.mediumThumbnail.width, item.snippet.thumbnails.mediumThumbnail.height)
                            .centerCrop()
                            .into(holder.thumbnail);
                }catch (Exception e){
                    e.printStackTrace();
                }
                holder.duration.setText(item.contentDetails.duration);
                holder.title.setText(item.snippet.title);
                // %,8d groups digits and pads to width 8, so 1234 shows as "   1,234 views"; a
                // viewCount that is not a whole number makes parseLong throw here.
                holder.views.setText(String.format("%,8d views", Long.parseLong(item.statistics.viewCount)));
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the tapped video in a new DetailVideoActivity and finishes this
                        // one, so following related videos replaces screens instead of stacking
                        // them.
                        Intent intent = new Intent(getActivity(), DetailVideoActivity.class);
                        intent.putExtra("kVideo", item);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With adInterval 5 and adPosition 2, row 2 gets type 1, row 7 gets type 2, and every
            // other row gets type 0.
            return position % IntConstants.adInterval == IntConstants.adPosition ?  position / IntConstants.adInterval+1 : adViewType;
        }

        /**
         * Looks up the row's views once. Ad rows use the same class, and their lookups find no
         * such views and stay null.
         */
        class RelatedItemHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView thumbnail;
            TextView title;
            TextView views;
            TextView duration;

            public RelatedItemHolder(View v) {
                super(v);
                rootView = v;
                thumbnail = (ImageView) v.findViewById(R.id.imgRelatedThumbnail);
                duration = (TextView) v.findViewById(R.id.tvRelatedDuration);
                title = (TextView) v.findViewById(R.id.tvRelatedTitle);
                views = (TextView) v.findViewById(R.id.tvRelatedView);
            }
        }
    }
}
