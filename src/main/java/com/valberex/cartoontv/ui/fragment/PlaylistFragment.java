/*
 * Shows a paged list of playlists, fetched through ApiClient into activity.channelList, with
 * scroll-to-end paging, pull-to-refresh and a favorite toggle on each row. onCreate runs initData,
 * which reads the stored favorites and may fetch the first page; onCreateView binds the views and
 * runs setupViews. Toggling a favorite writes to the store, updates favoritePlaylistIds and asks
 * activity.favoriteFragment to refresh its playlists. Tapping a row saves its id in preferences
 * and opens DetailPlaylistActivity.
 */
package com.valberex.cartoontv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.activity.DetailPlaylistActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;

import java.util.ArrayList;

import unnamed.ApiClient;
import android.support.v4.app.Fragment;
import unnamed.TextItem;
import com.squareup.picasso.Picasso;
import unnamed.VideoItem;
import unnamed.PageResult;
import com.loopj.android.http.RequestParams;
import unnamed.Results;
import unnamed.AppUtils;

/**
 * Lists playlists from activity.channelList and lets each row be toggled as a favorite. Favorites
 * are kept in the store at activity.dbHelper and mirrored in favoritePlaylistIds.
 */
public class PlaylistFragment extends Fragment {
    private MainActivity activity;

    /**
     * All stored TextItem records, queried again after every add and remove. Removal looks up a
     * record by the index its id has in favoritePlaylistIds, so the two must stay in the same
     * order.
     */
    private Results<TextItem> playlists;
    private ArrayList<String> favoritePlaylistIds;

    private PlaylistAdapter adapter;

    private ApiClient videoLoader;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.lvPlaylist) RecyclerView lvPlaylist;
    @BindView(R.id.refreshLayoutPlaylist) SwipeRefreshLayout refreshLayoutPlaylist;

    /**
     * Adapter over activity.channelList with one row per item and no ad rows.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter {
        private ArrayList<VideoItem> playlists;

        public PlaylistAdapter(ArrayList<VideoItem> playlists) {
            this.playlists = playlists;
        }

        class PlaylistViewHolder extends RecyclerView.ViewHolder{
            ImageView thumbnail;
            TextView titleText;
            TextView totalVideosText;
            RadioButton favoriteButton;

            View itemView;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.thumbnail = (ImageView) itemView.findViewById(R.id.imgPlaylistThumbnail);
                this.titleText = (TextView) itemView.findViewById(R.id.tvPlaylistTitle);
                this.totalVideosText = (TextView) itemView.findViewById(R.id.tvPlaylistTotalVideo);
                this.favoriteButton = (RadioButton) itemView.findViewById(R.id.radbtnPlaylistFavorite);
            }
        }

        public PlaylistViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_playlist, parent, false);
            return new PlaylistViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder v, int position) {
            bindViewHolder((PlaylistViewHolder) v, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Sets the favorite button from whether the playlist id is in favoritePlaylistIds and
         * keeps that state in a one-element array. The anonymous click listener can change the
         * array's content while the captured local stays final. Each bind resets the state, so a
         * recycled row starts from its current playlist.
         */
        public void bindViewHolder(final PlaylistViewHolder holder,int position) {
            final VideoItem playlist = playlists.get(position);

            final boolean[] selected = new boolean[1];
            if (favoritePlaylistIds.indexOf(playlist.id) >= 0){
                selected[0] = true;
                holder.favoriteButton.setChecked(true);
            }else {
                selected[0] = false;
                holder.favoriteButton.setChecked(false);
            }
            holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal reads the record index from favoritePlaylistIds before removing the
                    // id, because removing the id first would lose that index. Adding saves a new
                    // record and appends its id at the end.
                    if (selected[0]){
                        selected[0] = false;
                        removeFavorite(PlaylistFragment.this.playlists.itemAt(favoritePlaylistIds.indexOf(playlist.id)));
                        favoritePlaylistIds.remove(favoritePlaylistIds.indexOf(playlist.id));
                        holder.favoriteButton.setChecked(false);
                    } else {
                        selected[0] = true;
                        addFavorite(new TextItem(playlist.id));
                        favoritePlaylistIds.add(playlist.id);
                        holder.favoriteButton.setChecked(true);
                    }
                    // Runs after either branch, so the favorites screen is refreshed on both add
                    // and remove.
                    activity.favoriteFragment.refreshPlaylists();
                }
            });

            // Thumbnail errors, such as a missing thumbnail field, are printed and skipped so the
            // title and video count still show.
            try {
                Picasso.with(getContext())
                        .load(playlist.snippet.thumbnails.mediumThumbnail.url)
                        .resize(playlist.snippet.thumbnails.mediumThumbnail.width,playlist.snippet.thumbnails.mediumThumbnail.height)
                        .centerCrop().into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.titleText.setText(playlist.snippet.title);
            holder.totalVideosText.setText(playlist.contentDetails.itemCount + " videos");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // commit writes the id to preferences synchronously, before the detail
                    // activity starts; the playlist itself also goes into the intent under kVideo.
                    AppUtils.getPreferences(getContext()).edit().putString("kPlaylistId",playlist.id).commit();

                    Intent detailPlaylistIntent = new Intent(getActivity(), DetailPlaylistActivity.class);
                    detailPlaylistIntent.putExtra("kVideo", playlist);
                    startActivity(detailPlaylistIntent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return playlists.size();
        }
    }

    /**
     * Runs from onCreateView after binding. Setting channelLoading stops a later instance's
     * initData from fetching the first page again, since channelList persists on the activity.
     */
    private void setupViews() {
        activity.channelLoading = true;
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvPlaylist.setLayoutManager(layoutManager);

        adapter = new PlaylistAdapter(activity.channelList);
        lvPlaylist.setAdapter(adapter);

        setupScrollListener();
        setupRefreshListener();
    }

    /**
     * Requests the next page by the stored nextPageToken when scrolling down reaches the last row,
     * more pages exist and no refresh is running. The isRefreshing check holds off duplicate
     * requests, because each of these loads turns the spinner on.
     */
    private void setupScrollListener() {
        lvPlaylist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int lastItemIndex = layoutManager.findLastVisibleItemPosition();
                    if (activity.channelHasMore && !refreshLayoutPlaylist.isRefreshing() && (lastItemIndex == (adapter.getItemCount() - 1))) {
                        RequestParams pageConfig = new RequestParams();
                        pageConfig.put("pageToken", activity.channelPageInfo.nextPageToken);
                        loadPlaylists(pageConfig, "loading");
                    }
                }
            }
        });
    }

    /**
     * Empties the list and restores channelHasMore before reloading the first page, so paging
     * works again after the end was reached.
     */
    private void setupRefreshListener() {
        refreshLayoutPlaylist.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                activity.channelHasMore = true;
                activity.channelList.clear();
                adapter.notifyDataSetChanged();
                RequestParams firstPage = new RequestParams();
                loadPlaylists(firstPage, "loading");
            }
        });
    }

    /**
     * Called from onCreate. Copies the id of each stored favorite into favoritePlaylistIds in
     * query order, then loads the first page with a null loading argument, because
     * refreshLayoutPlaylist is not bound yet.
     */
    private void initData() {
        activity = (MainActivity) getActivity();
        videoLoader = new ApiClient(getContext());

        playlists = activity.dbHelper.where(TextItem.class).findAll();
        favoritePlaylistIds = new ArrayList<String>();
        for (TextItem playlist : playlists) {
            favoritePlaylistIds.add(playlist.getValue());
        }

        if (!activity.channelLoading) {
            RequestParams firstPage = new RequestParams();
            loadPlaylists(firstPage, null);
        }
    }

    /**
     * A non-null loading argument, whatever its text, turns the swipe spinner on for the request
     * and off on either result. The page's items are appended straight to activity.channelList
     * with no details request, and a null nextPageToken clears channelHasMore.
     */
    private void loadPlaylists(final RequestParams parameters, final String loading) {
        if (loading != null) {refreshLayoutPlaylist.setRefreshing(true);}
        videoLoader.loadPlaylists(parameters, new ApiClient.Callback() {
            @Override
            public void onResult(boolean succeeded, String message, Object obj) {
                if (succeeded) {
                    activity.channelPageInfo = (PageResult) obj;
                    if (activity.channelPageInfo.nextPageToken == null) {activity.channelHasMore = false;}
                    activity.channelList.addAll(activity.channelPageInfo.items);
                    adapter.notifyDataSetChanged();
                    if (loading != null) {refreshLayoutPlaylist.setRefreshing(false);}
                }else {
                    if (loading != null) {refreshLayoutPlaylist.setRefreshing(false);}
                    AppUtils.showAlert(getContext(), "Load playlist", message, null);
                }
            }
        });
    }

    /**
     * Saves the record inside a transaction, then queries again so that playlists includes it for
     * later removals.
     */
    private void addFavorite(TextItem favPlaylist) {
        activity.dbHelper.beginTransaction();
        activity.dbHelper.save(favPlaylist);
        activity.dbHelper.commitTransaction();
        playlists = activity.dbHelper.where(TextItem.class).findAll();
    }

    /**
     * Deletes the record inside a transaction and queries playlists again, so its indexes line up
     * with favoritePlaylistIds once the caller removes the id.
     */
    private void removeFavorite(TextItem willRemove) {
        activity.dbHelper.beginTransaction();
        willRemove.delete();
        activity.dbHelper.commitTransaction();
        playlists = activity.dbHelper.where(TextItem.class).findAll();
    }

    /**
     * Binding fills lvPlaylist and refreshLayoutPlaylist, which setupViews needs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist, container, false);
        ButterKnife.bind(this, view);

        setupViews();
        return view;
    }

    /**
     * initData runs before onCreateView, so activity and favoritePlaylistIds are set before any
     * row binds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }
}
