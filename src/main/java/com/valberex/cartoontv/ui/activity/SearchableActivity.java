/*
 * Shows the results of a search query as a scrolling list that mixes result rows with native ad
 * rows. The query comes from the launching intent and the result kind from preferences: video
 * means videos, and any other value means playlists. loadPage fetches a page of search hits, then
 * makes a second request for their details and appends the results to the list the adapter shares
 * with the activity. Scrolling to the last row fetches the next page using the previous page's
 * token, a swipe refresh clears the list and starts over, and tapping a row opens the matching
 * detail screen.
 */
package com.valberex.cartoontv.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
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

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.IntConstants;
import unnamed.ApiClient;
import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import unnamed.VideoItem;
import unnamed.ProgressHud;
import com.loopj.android.http.RequestParams;
import unnamed.PageResult;

public class SearchableActivity extends AppCompatActivity {


    @BindView(R.id.tvDetailSearchableTitle)
    TextView tvDetailSearchableTitle;
    @BindView(R.id.lvDetailSearchable)
    RecyclerView lvDetailSearchable;
    @BindView(R.id.refreshLayoutDetailSearchable)
    SwipeRefreshLayout refreshLayoutDetailSearchable;
    @BindView(R.id.imgDetailSearchableBack)
    ImageView imgDetailSearchableBack;

    private ApiClient loader;
    private String type;
    private String query;
    /**
     * Cleared once a page arrives without a next-page token and set again by a refresh; while it
     * is false, scrolling to the end requests nothing.
     */
    private boolean hasMore = true;
    /**
     * Last search page received; its nextPageToken is the cursor for the next scroll-triggered
     * load.
     */
    private PageResult response;
    /**
     * The adapter holds this same list object, so clearing or appending here changes what it shows
     * after notifyDataSetChanged.
     */
    private ArrayList<VideoItem> items;

    private SearchAdapter adapter;
    private LinearLayoutManager layoutManager;

    private void initViews() {
        // setStatusBarColor exists only from API 21, hence the version check; older devices keep
        // the default status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.holo_red_dark));
        }
        loader = new ApiClient(this);
        items = new ArrayList<>();
        query = this.getIntent().getStringExtra("query");
        // Any stored value other than video switches the whole screen to playlists: a different
        // details request, different row text and a different detail screen.
        type = AppUtils.getPreferences(this).getString("kType", "video");
        // For example, type video and query cats give the title "video: Search for cats".
        tvDetailSearchableTitle.setText(type + ": Search for " + query);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvDetailSearchable.setLayoutManager(layoutManager);
        // The adapter is attached before the first load, so appended items appear once a callback
        // notifies it.
        adapter = new SearchAdapter(items);
        lvDetailSearchable.setAdapter(adapter);

        RequestParams params = new RequestParams();

        // Only the first load shows a blocking dialog; later loads pass null and use the swipe
        // spinner instead.
        final ProgressHud progressDialog = ProgressHud.create(this, ProgressHud.Style.SPIN_INDETERMINATE).show();
        loadPage(params, progressDialog);

        setupScrollListener();
        setupRefreshListener();
    }

    private void setupScrollListener() {
        lvDetailSearchable.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging.
                if (dy > 0) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                    // The refreshing flag doubles as an in-flight guard. loadPage turns the
                    // spinner on and each result path turns it off, so repeated scroll events do
                    // not start overlapping page loads.
                    if (hasMore && !refreshLayoutDetailSearchable.isRefreshing()) {
                        // Paging starts only when the last adapter row is visible, and that row
                        // may be an ad row.
                        if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
                            RequestParams params = new RequestParams();
                            // Uses the token from the most recent successful page; a failed load
                            // leaves response unchanged.
                            params.put("pageToken", response.nextPageToken);
                            loadPage(params, null);
                        }
                    }
                }
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayoutDetailSearchable.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts paging: hasMore is re-enabled and the shared list is emptied
                // before the first page is fetched again without a page token.
                hasMore = true;
                items.clear();
                adapter.notifyDataSetChanged();

                RequestParams params = new RequestParams();
                loadPage(params, null);
            }
        });
    }

    /**
     * Runs two requests in sequence. The search returns hits that carry only resource ids; those
     * ids then go to a details request for videos, or a playlist request for anything else, and
     * the resulting items are appended to the list. A non-null progressDialog means the first-load
     * dialog is the busy indicator, null means the swipe spinner, and every outcome hides
     * whichever one is in use.
     */
    private void loadPage(RequestParams params, final ProgressHud progressDialog) {
        if (progressDialog == null) {
            refreshLayoutDetailSearchable.setRefreshing(true);
        }
        // Type and query are added to every request, so callers only supply paging parameters such
        // as pageToken.
        params.put("type", type);
        params.put("q", query);

        loader.search(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    response = (PageResult) data;
                    // A missing token marks the last page; the items of this page are still
                    // loaded.
                    if (response.nextPageToken == null) {
                        hasMore = false;
                    }
                    // Builds a comma-separated id list: hits with ids a and b give "a,b," with a
                    // comma after each id. Hits without a resourceId are skipped.
                    String videoStringId = "";
                    for (VideoItem item : response.items) {
                        if (item.resourceId != null) {
                            if (type.equals("video")) {
                                videoStringId += item.resourceId.videoId + ",";
                            } else {
                                videoStringId += item.resourceId.playlistId + ",";
                            }
                        }
                    }
                    RequestParams paramsId = new RequestParams();
                    paramsId.put("id", videoStringId);
                    // This branch must match the one in bindItem, which reads either video fields
                    // (duration, view count) or playlist fields (item count) from the same
                    // VideoItem type.
                    if (type.equals("video")) {
                        loader.loadVideoDetails(paramsId, new ApiClient.Callback() {
                            @Override
                            public void onResult(boolean success, String message, Object data) {
                                if (success) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    } else {
                                        refreshLayoutDetailSearchable.setRefreshing(false);
                                    }
                                    // The video details call delivers a plain list, while the
                                    // playlist call below delivers a PageResult whose items are
                                    // used.
                                    ArrayList<VideoItem> temp = (ArrayList<VideoItem>) data;
                                    items.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    } else {
                                        refreshLayoutDetailSearchable.setRefreshing(false);
                                    }
                                    AppUtils.showAlert(SearchableActivity.this, "Load video", message, null);
                                }
                            }
                        });
                    } else {
                        loader.loadPlaylists(paramsId, new ApiClient.Callback() {
                            @Override
                            public void onResult(boolean success, String message, Object data) {
                                if (success) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    } else {
                                        refreshLayoutDetailSearchable.setRefreshing(false);
                                    }
                                    ArrayList<VideoItem> temp = ((PageResult) data).items;
                                    items.addAll(temp);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    } else {
                                        refreshLayoutDetailSearchable.setRefreshing(false);
                                    }
                                    AppUtils.showAlert(SearchableActivity.this, "Load playlist", message, null);
                                }
                            }
                        });
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    } else {
                        refreshLayoutDetailSearchable.setRefreshing(false);
                    }
                    // A failed search stops here without the second request, so nothing is
                    // appended.
                    AppUtils.showAlert(SearchableActivity.this, "Load list", message, null);
                }
            }
        });
    }

    @OnClick(R.id.imgDetailSearchableBack)
    public void onClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        // Binding must follow setContentView so the ids resolve, and must precede initViews, which
        // uses the bound fields at once.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Ad rows are wrapped in this holder too, but bindItem returns before touching its views for
     * them.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView thumbnail;
        TextView durationText, titleText, contentText;

        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (ImageView) itemView.findViewById(R.id.imgSearchableThumbnail);
            durationText = (TextView) itemView.findViewById(R.id.tvSearchableDuration);
            titleText = (TextView) itemView.findViewById(R.id.tvSearchableTitle);
            contentText = (TextView) itemView.findViewById(R.id.tvSearchableContent);
        }
    }

    public class SearchAdapter extends RecyclerView.Adapter {
        private ArrayList<VideoItem> items;
        /**
         * View type of ordinary result rows; any other value from getItemViewType marks an ad row.
         */
        private int viewType = 0;

        public SearchAdapter(ArrayList<VideoItem> items) {
            this.items = items;
        }

        // Rows at the ad offset of every interval get their own ad view type.
        @Override
        public int getItemViewType(int position) {
            if (position % IntConstants.adInterval == IntConstants.adPosition) {
                // Each ad row gets its own type: with an interval of 5 and an offset of 2, rows 2
                // and 7 get types 1 and 2. RecyclerView pools holders by type, so an ad view is
                // reused only for the same ad slot.
                return position / IntConstants.adInterval + 1;
            } else {
                return viewType;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemView builds an ItemHolder for both kinds of row.
            bindItem((ItemHolder) holder, position);
        }

        public ItemHolder createItemView(ViewGroup parent, int viewType) {
            View itemView = null;
            if (viewType != this.viewType) {
                itemView = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express, parent, false);
                setupAdView(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_searchable, parent, false);
            }
            return new ItemHolder(itemView);
        }

        public void bindItem(ItemHolder holder, int position) {
            if (position % IntConstants.adInterval == IntConstants.adPosition) {
                // Ad rows have nothing to bind from items.
                return;
            }
            // Map the row position back to the item index by skipping the ad rows before it.
            if (IntConstants.adPosition >= 0) {
                // With an interval of 5 and an offset of 2, row 6 has remainder 1 and maps to item
                // 6 - 1 = 5. Row 8 has remainder 3 and maps to item 8 - 1 - 1 = 6, skipping ad
                // rows 2 and 7.
                if ((position % IntConstants.adInterval) < IntConstants.adPosition) {
                    position = position - (position / IntConstants.adInterval);
                } else {
                    position = position - (position / IntConstants.adInterval) - 1;
                }
            }
            final VideoItem item = items.get(position);
            // Any exception while loading the thumbnail, such as one from a missing thumbnail, is
            // printed and the rest of the row is still filled.
            try {
                Picasso.with(SearchableActivity.this).load(item.snippet.thumbnails.mediumThumbnail.url).resize(item.snippet.thumbnails.mediumThumbnail.width, item.snippet.thumbnails.mediumThumbnail.height).centerCrop().into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (type.equals("video")) {
                holder.durationText.setText(item.contentDetails.duration);
                // Uses locale grouping and a minimum width of 8: a count of 1234 becomes "1,234",
                // left-padded with spaces to eight characters.
                holder.contentText.setText(String.format("%,8d views", Long.parseLong(item.statistics.viewCount)));
            } else {
                // Playlist rows have no duration, so that view is hidden.
                holder.durationText.setVisibility(View.GONE);
                holder.contentText.setText(item.contentDetails.itemCount + " videos");
            }
            holder.titleText.setText(item.snippet.title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (type.equals("video")) {
                        intent = new Intent(SearchableActivity.this, DetailVideoActivity.class);
                    } else {
                        intent = new Intent(SearchableActivity.this, DetailPlaylistActivity.class);
                        // For playlists the id is also stored in preferences; commit writes it
                        // synchronously, so it is saved before the detail screen starts.
                        AppUtils.getPreferences(SearchableActivity.this).edit().putString("kPlaylistId", item.id).commit();
                    }
                    // Both detail screens receive the item under the same key.
                    intent.putExtra("kVideo", item);
                    startActivity(intent);
                }
            });
        }

        private void setupAdView(View itemView) {
            // Each ad row builds a fresh request and loads its own ad.
            final NativeExpressAdView adView = (NativeExpressAdView) itemView.findViewById(R.id.nativeAdmobExpress);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new AdEventListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    int padding_in_dp = 100;
                    // At density 2.75 the height is 275 px.
                    final float scale = Resources.getSystem().getDisplayMetrics().density;
                    int padding_in_px = (int) (scale * padding_in_dp);
                    // Once an ad has loaded, its view gets full width and a fixed height of 100 dp
                    // converted to pixels.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, padding_in_px);
                    adView.setLayoutParams(layoutParams);
                }
            });
            adView.loadAd(adRequest);
        }

        @Override
        public int getItemCount() {
            // Ad rows are counted on top of the items, so every item gets a row.
            return AppUtils.rowCount(items.size());
        }
    }
}
