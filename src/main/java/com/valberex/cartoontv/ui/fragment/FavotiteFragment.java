/*
 * Shows the user's saved videos and saved playlists in one RecyclerView, picking the adapter from
 * the activity's radio group. Saved ids are read from the store through dbHelper and sent to
 * ApiClient in pages of up to 15, newest first. The returned items are appended to lists owned by
 * MainActivity, which also holds the has-more and loaded flags, so rows outlive a recreated
 * fragment. Scrolling to the last row fetches the next page, pull-to-refresh restarts the checked
 * tab, and both adapters mix ad rows in by IntConstants.adInterval. onCreate must run initData
 * before onCreateView calls setupViews, which relies on mainActivity being set.
 */
package com.valberex.cartoontv.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.activity.DetailPlaylistActivity;
import com.valberex.cartoontv.ui.activity.DetailVideoActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;
import com.google.android.gms.ads.NativeExpressAdView;

import java.util.ArrayList;

import unnamed.AdEventListener;
import unnamed.AdRequest;
import unnamed.AppUtils;
import android.support.v4.app.Fragment;
import unnamed.ApiClient;
import unnamed.IntConstants;
import unnamed.LabelItem;
import unnamed.PageResult;
import com.squareup.picasso.Picasso;
import com.loopj.android.http.RequestParams;
import unnamed.Results;
import unnamed.TextItem;
import unnamed.VideoItem;

public class FavotiteFragment extends Fragment {

    @BindView(R.id.lvFavorite)
    RecyclerView lvFavorite;
    @BindView(R.id.refreshLayoutFavorite)
    SwipeRefreshLayout refreshLayoutFavorite;

    /**
     * Set in initData from getActivity(); the cast throws if the host is another activity, and all
     * shared lists, flags and radio buttons are reached through it.
     */
    private MainActivity mainActivity;
    private ApiClient dataManager;

    private LinearLayoutManager layoutManager;
    private VideoAdapter videoAdapter;
    private PlaylistAdapter playlistAdapter;
    /**
     * Stored video records, oldest first; the shown rows are fetched from the end backwards, so
     * data index i matches record size - 1 - i.
     */
    private Results<LabelItem> videoList;
    /**
     * Stored playlist records, paired with mainActivity.favoriteList in the same reversed order.
     */
    private Results<TextItem> playlistList;
    /**
     * Store index of the next video id to send; each successful request lowers it by 15, and below
     * zero no ids remain to send.
     */
    private int videoOffset;
    /**
     * Store index of the next playlist id to send, moved the same way as videoOffset.
     */
    private int playlistOffset;

    /**
     * Runs from onCreate, before any view exists.
     */
    private void initData() {
        mainActivity = (MainActivity) getActivity();
        dataManager = new ApiClient(getContext());
        videoList = mainActivity.dbHelper.where(LabelItem.class).findAll();
        playlistList = mainActivity.dbHelper.where(TextItem.class).findAll();

        // The newest record is last in the store, so paging starts at the end. With 40 records the
        // pages cover 39..25, 24..10 and then 9..0. A recreated fragment goes on after the rows
        // the activity already holds, one row per record.
        videoOffset = videoList.size() - 1 - mainActivity.playlistList.size();
        playlistOffset = playlistList.size() - 1 - mainActivity.favoriteList.size();

        // setupViews sets playlistLoading, so only the first creation fetches the first video
        // page; later ones reuse the rows the activity kept. whichProcess is null here because
        // refreshLayoutFavorite is not bound yet in onCreate, and null keeps requestVideos from
        // touching it.
        if (!mainActivity.playlistLoading) {
            RequestParams params = new RequestParams();
            String videoIds = buildVideoIds(videoOffset);
            params.put("id", videoIds);
            requestVideos(params, null);
        }
    }

    private void setupViews() {
        // Marks the video tab as started so a later initData skips its first-page request.
        mainActivity.playlistLoading = true;
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvFavorite.setLayoutManager(layoutManager);
        videoAdapter = new VideoAdapter(mainActivity.playlistList);
        playlistAdapter = new PlaylistAdapter(mainActivity.favoriteList);
        // The adapter follows whichever radio button is already checked, so a recreated fragment
        // reopens on the same tab.
        if (mainActivity.radioGroupFavorite.getCheckedRadioButtonId() == mainActivity.radbtnFavoriteVideo.getId()) {
            lvFavorite.setAdapter(videoAdapter);
        } else {
            lvFavorite.setAdapter(playlistAdapter);
        }

        setupScrollListener();
        setupRefreshListener();
        setupRadioListeners();
    }

    private void setupScrollListener() {
        lvFavorite.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can reach the end of the list, so upward ones are ignored.
                if (dy > 0) {
                    final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (mainActivity.radioGroupFavorite.getCheckedRadioButtonId() == mainActivity.radbtnFavoriteVideo.getId()) {
                        // Loads the next page only when more may exist, the spinner is not showing
                        // and the last row is visible; the spinner check keeps a second request
                        // for the same offset from starting while a loading request is out.
                        if (mainActivity.playlistHasMore && !refreshLayoutFavorite.isRefreshing() && lastVisibleItemPosition == videoAdapter.getItemCount() - 1) {
                            RequestParams params = new RequestParams();
                            String videoIds = buildVideoIds(videoOffset);
                            params.put("id", videoIds);
                            requestVideos(params, "loading");
                        }
                    } else {
                        // Same rule for the playlist tab, using favoriteHasMore and
                        // playlistOffset.
                        if (mainActivity.favoriteHasMore && !refreshLayoutFavorite.isRefreshing() && lastVisibleItemPosition == playlistAdapter.getItemCount() - 1) {
                            RequestParams params = new RequestParams();
                            String playlistIds = buildPlaylistIds(playlistOffset);
                            params.put("id", playlistIds);
                            requestPlaylists(params, "loading");
                        }
                    }
                }
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayoutFavorite.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh acts only on the tab that is checked.
                if (mainActivity.radioGroupFavorite.getCheckedRadioButtonId() == mainActivity.radbtnFavoriteVideo.getId()) {
                    reloadVideos();
                } else {
                    refreshPlaylists();
                }
            }
        });
    }

    /**
     * Starts the video tab over: clears the shown rows, rereads the store so additions and
     * removals count, and sets the offset to the newest record without subtracting rows, since
     * none remain. With 12 records the offset becomes 11 and the request sends records 11 down to
     * 0.
     */
    private void reloadVideos() {
        mainActivity.playlistHasMore = true;
        mainActivity.playlistList.clear();
        videoAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        videoList = mainActivity.dbHelper.where(LabelItem.class).findAll();
        videoOffset = videoList.size() - 1;
        String videoIds = buildVideoIds(videoOffset);
        params.put("id", videoIds);
        requestVideos(params, "loading");
    }

    private void setupRadioListeners() {
        mainActivity.radbtnFavoritePlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // favoriteLoading stays false until the playlist tab is first opened, so its first
                // page is requested once; later clicks only swap the adapter back in.
                if (!mainActivity.favoriteLoading) {
                    RequestParams params = new RequestParams();
                    Log.e("11", "onClick: " + buildPlaylistIds(playlistOffset));
                    String playlistIds = buildPlaylistIds(playlistOffset);
                    params.put("id", playlistIds);
                    requestPlaylists(params, null);
                }

                mainActivity.favoriteLoading = true;
                lvFavorite.setAdapter(playlistAdapter);
            }
        });
        mainActivity.radbtnFavoriteVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching back to videos sends no request; the first video page is requested in
                // initData.
                lvFavorite.setAdapter(videoAdapter);
                mainActivity.playlistLoading = true;
            }
        });
    }

    // Joins up to 15 stored ids, walking backwards from the current offset
    private String buildVideoIds(int offset) {
        // Each id is followed by a comma, so the result ends with one. When videoOffset is below
        // zero the loop never runs and the string is empty; with videoOffset 7 it joins records 7
        // down to 0, only eight ids.
        String videoIds = "";

        for (int i = videoOffset; i > videoOffset - 15 && i >= 0; i--) {
            videoIds += videoList.itemAt(i).getValue() + ",";
        }
        return videoIds;
    }

    /**
     * Shows mainActivity.playlistList, the loaded saved videos, with ad rows mixed in; the list is
     * held by reference, so changes made elsewhere appear after notifyDataSetChanged.
     */
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private ArrayList<VideoItem> videos;
        /**
         * Type 0 marks a content row; ad rows get a positive type from getItemViewType.
         */
        private int viewType = 0;

        public VideoAdapter(ArrayList<VideoItem> videoItems) {
            videos = videoItems;
        }

        @Override
        public int getItemCount() {
            // The row count comes from AppUtils.rowCount over the loaded items, while binding and
            // view types place ads where position % adInterval equals adPosition.
            return AppUtils.rowCount(videos.size());
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Any type other than 0 is an ad row: it gets the ad layout, starts its own ad request
            // when created, and is never filled in onBindViewHolder.
            if (viewType != this.viewType) {
                view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express, parent, false);
                setupAdView(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_favorite_video, parent, false);
            }
            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            // insert is the row's place inside its block of adInterval rows; the place equal to
            // adPosition holds an ad and needs no binding.
            int insert = position % IntConstants.adInterval;
            if (insert != IntConstants.adPosition) {
                // Map the list position to a data index, skipping ad slots
                if (IntConstants.adPosition >= 0) {
                    // A negative adPosition never equals a remainder, so there are no ads and
                    // positions map straight to indexes. Otherwise each full block passed holds
                    // one ad: were adInterval 5 and adPosition 2, rows 2 and 7 are ads, and row 6
                    // (insert 1) maps to 6 - 1 = 5.
                    if (insert < IntConstants.adPosition) {
                        position = position - position / IntConstants.adInterval;
                    } else {
                        // Here the current block's ad is also above the row, so one more is taken
                        // off: with the same numbers row 8 (insert 3) maps to 8 - 1 - 1 = 6.
                        position = position - position / IntConstants.adInterval - 1;
                    }
                }

                final VideoItem video = videos.get(position);

                try {
                    // A failure while building the image request is only printed, so the text
                    // fields below are still filled.
                    Picasso.with(getContext())
                            .load(video.snippet.thumbnails.mediumThumbnail.url)
                            .resize(video.snippet.thumbnails.mediumThumbnail.width, video.snippet.thumbnails.mediumThumbnail.height)
                            .centerCrop()
                            .into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.duration.setText(video.contentDetails.duration);
                holder.title.setText(video.snippet.title);
                // viewCount must be a decimal string or parseLong throws; %,8d groups digits and
                // pads to eight characters, so 1234 shows as "   1,234 views" and 1234567 as
                // "1,234,567 views".
                holder.views.setText(String.format("%,8d views", Long.parseLong(video.statistics.viewCount)));

                // Captures the data index, not the row position, for the listeners below.
                final int index = position;

                holder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainActivity.dbHelper.beginTransaction();
                        // Shown rows run newest first and the store runs oldest first, so with 40
                        // records, row index 0 deletes record 39.
                        LabelItem label = videoList.itemAt(videoList.size() - 1 - index);
                        label.delete();
                        mainActivity.dbHelper.commitTransaction();
                        mainActivity.playlistList.remove(index);
                        // notifyDataSetChanged rebinds every row, so later rows get listeners with
                        // their shifted indexes.
                        videoAdapter.notifyDataSetChanged();
                    }
                });
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), DetailVideoActivity.class);
                        // The whole VideoItem goes to the detail screen as the kVideo extra.
                        intent.putExtra("kVideo", video);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each ad place gets its own type, its block number plus one, so types start at 1 and
            // never clash with content type 0; RecyclerView pools holders per type, so one place's
            // ad view is not reused at another.
            return (position % IntConstants.adInterval == IntConstants.adPosition)
                    ? (position / IntConstants.adInterval + 1)
                    : this.viewType;
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView thumbnail;
            TextView duration;
            TextView title;
            TextView views;
            ImageView menuButton;

            public VideoViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                thumbnail = (ImageView) itemView.findViewById(R.id.imgFavoriteVideoThumbnail);
                duration = (TextView) itemView.findViewById(R.id.tvFavoriteVideoDuration);
                title = (TextView) itemView.findViewById(R.id.tvFavoriteVideoTitle);
                views = (TextView) itemView.findViewById(R.id.tvFavoriteVideoView);
                menuButton = (ImageView) itemView.findViewById(R.id.btnFavoriteVideo);
            }
        }
    }

    /**
     * Same rows and ad layout as VideoAdapter, over mainActivity.favoriteList, the loaded saved
     * playlists.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
        private ArrayList<VideoItem> playlists;
        private int viewType = 0;

        public PlaylistAdapter(ArrayList<VideoItem> videoItems) {
            playlists = videoItems;
        }

        @Override
        public int getItemCount() {
            return AppUtils.rowCount(playlists.size());
        }

        @Override
        public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType != this.viewType) {
                view = (RelativeLayout) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.admob_native_express, parent, false);
                setupAdView(view);
            } else {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_listview_favorite_playlist, parent, false);
            }
            return new PlaylistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PlaylistViewHolder holder, int position) {
            // Same ad-place mapping as in VideoAdapter.
            int insert = position % IntConstants.adInterval;
            if (insert != IntConstants.adPosition) {
                // Map the list position to a data index, skipping ad slots
                if (IntConstants.adPosition >= 0) {
                    if (insert < IntConstants.adPosition) {
                        position = position - position / IntConstants.adInterval;
                    } else {
                        position = position - position / IntConstants.adInterval - 1;
                    }
                }

                final VideoItem videoItem = playlists.get(position);
                try {
                    Picasso.with(getContext())
                            .load(videoItem.snippet.thumbnails.mediumThumbnail.url)
                            .resize(videoItem.snippet.thumbnails.mediumThumbnail.width, videoItem.snippet.thumbnails.mediumThumbnail.height)
                            .centerCrop()
                            .into(holder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.title.setText(videoItem.snippet.title);

                // The playlist's itemCount gives the shown total, as in "12 videos".
                holder.totalVideos.setText(videoItem.contentDetails.itemCount + " videos");
                final int index = position;

                holder.menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mainActivity.dbHelper.beginTransaction();
                        // Reverse index into the playlist store, as for videos: row 0 of 10
                        // records deletes record 9.
                        TextItem text = playlistList.itemAt(playlistList.size() - 1 - index);
                        text.delete();
                        mainActivity.dbHelper.commitTransaction();
                        mainActivity.favoriteList.remove(index);
                        playlistAdapter.notifyDataSetChanged();
                    }
                });
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The playlist id is saved under kPlaylistId with a synchronous commit, so
                        // it is stored before the detail screen starts.
                        AppUtils.getPreferences(getContext()).edit().putString("kPlaylistId", videoItem.id).commit();
                        Intent intent = new Intent(getActivity(), DetailPlaylistActivity.class);
                        intent.putExtra("kVideo", videoItem);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return (position % IntConstants.adInterval == IntConstants.adPosition)
                    ? (position / IntConstants.adInterval + 1)
                    : this.viewType;
        }

        class PlaylistViewHolder extends RecyclerView.ViewHolder {
            View rootView;
            ImageView thumbnail;
            TextView title;
            TextView totalVideos;
            ImageView menuButton;

            public PlaylistViewHolder(View itemView) {
                super(itemView);

                rootView = itemView;
                thumbnail = (ImageView) itemView.findViewById(R.id.imgFavoritePlaylistThumbnail);
                title = (TextView) itemView.findViewById(R.id.tvFavoritePlaylistTitle);
                totalVideos = (TextView) itemView.findViewById(R.id.tvFavoritePlaylistTotalVideo);
                menuButton = (ImageView) itemView.findViewById(R.id.btnFavoritePlaylist);
            }
        }
    }

    /**
     * Starts an ad request for a newly inflated ad row; once an ad arrives, onAdLoaded gives the
     * view full width and a height of 100 density units.
     */
    private void setupAdView(final View view) {
        final NativeExpressAdView adView = (NativeExpressAdView) view.findViewById(R.id.nativeAdmobExpress);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                getActivity().getResources();
                // 100 units scaled by the screen density
                float density = Resources.getSystem().getDisplayMetrics().density;
                // A density of 2.625 gives an ad 262 px tall.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 100));
                adView.setLayoutParams(params);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * whichProcess only decides whether the spinner is shown and hidden; any non-null value acts
     * the same, and null leaves refreshLayoutFavorite untouched.
     */
    private void requestVideos(RequestParams params, final String whichProcess) {

        if (whichProcess != null)
            refreshLayoutFavorite.setRefreshing(true);

        dataManager.loadVideoDetails(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    // The offset moves back one page only on success, so after a failure the next
                    // attempt sends the same ids; it drops by 15 even when fewer items came back.
                    videoOffset -= 15;
                    if (whichProcess != null)
                        refreshLayoutFavorite.setRefreshing(false);

                    ArrayList<VideoItem> items = (ArrayList<VideoItem>) data;
                    // An empty page ends paging for the video tab until reloadVideos sets
                    // playlistHasMore again.
                    if (items.size() == 0) {
                        mainActivity.playlistHasMore = false;
                    } else {
                        mainActivity.playlistList.addAll(items);
                        videoAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (whichProcess != null)
                        refreshLayoutFavorite.setRefreshing(false);

                    // A failure only shows an alert; rows already loaded stay.
                    AppUtils.showAlert(getContext(), "Load video", message, null);
                }
            }
        });
    }

    /**
     * Same flow as requestVideos for the playlist tab, except the items arrive inside a
     * PageResult.
     */
    private void requestPlaylists(RequestParams params, final String whichProcess) {

        if (whichProcess != null)
            refreshLayoutFavorite.setRefreshing(true);

        dataManager.loadPlaylists(params, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success) {
                    playlistOffset -= 15;

                    if (whichProcess != null)
                        refreshLayoutFavorite.setRefreshing(false);

                    ArrayList<VideoItem> items = ((PageResult) data).items;
                    if (items.size() == 0) {
                        // An empty page stops playlist paging until refreshPlaylists sets
                        // favoriteHasMore again.
                        mainActivity.favoriteHasMore = false;
                    } else {
                        mainActivity.favoriteList.addAll(items);
                        playlistAdapter.notifyDataSetChanged();
                    }

                } else {
                    if (whichProcess != null)
                        refreshLayoutFavorite.setRefreshing(false);

                    AppUtils.showAlert(getContext(), "Load video", message, null);
                }
            }
        });
    }

    // Joins up to 15 stored ids, walking backwards from the current offset
    private String buildPlaylistIds(int offset) {
        // Reads playlistOffset; with it at 3, records 3 down to 0 are joined, each followed by a
        // comma.
        String playlistIds = "";

        for (int i = playlistOffset; i > playlistOffset - 15 && i >= 0; i--) {
            playlistIds += playlistList.itemAt(i).getValue() + ",";
        }

        return playlistIds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Binding must come before setupViews, which uses lvFavorite right away and sets
        // refreshLayoutFavorite's listener.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    /**
     * Playlist-tab counterpart of reloadVideos: clears favoriteList, rereads the store and starts
     * again from its last record.
     */
    public void refreshPlaylists() {
        mainActivity.favoriteHasMore = true;
        mainActivity.favoriteList.clear();
        playlistAdapter.notifyDataSetChanged();
        RequestParams params = new RequestParams();
        playlistList = mainActivity.dbHelper.where(TextItem.class).findAll();
        playlistOffset = playlistList.size() - 1;
        String playlistIds = buildPlaylistIds(playlistOffset);
        params.put("id", playlistIds);
        requestPlaylists(params, "loading");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs here, before onCreateView, so mainActivity and the offsets are ready when
        // setupViews runs.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // kReload is read on every resume; when set, the video tab reloads from the store and the
        // flag is cleared with a synchronous commit, so it causes one reload per setting.
        if (AppUtils.getPreferences(getContext()).getBoolean("kReload", false)) {
            reloadVideos();
            AppUtils.getPreferences(getContext()).edit().putBoolean("kReload", false).commit();
        }
    }
}
