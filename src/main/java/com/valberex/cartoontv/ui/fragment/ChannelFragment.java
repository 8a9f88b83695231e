/*
 * Shows a vertical, token-paged list of channels whose list, page info and flags live on the
 * hosting MainActivity, so they outlive this fragment's views. onCreate runs initData, which
 * fetches the first page only while the activity's hottestLoading flag is false. onCreateView then
 * binds views, attaches an adapter over that same shared list and installs the scroll and refresh
 * listeners. Scrolling to the end and pulling to refresh both go through loadChannels, which
 * appends results and notifies the adapter. Tapping a row saves the channel id and opens the
 * detail screen.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.activity.DetailChannelActivity;
import com.valberex.cartoontv.ui.activity.MainActivity;

import java.util.ArrayList;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import android.support.v4.app.Fragment;
import unnamed.AppUtils;
import unnamed.PageResult;
import unnamed.VideoItem;
import unnamed.ApiClient;

public class ChannelFragment extends Fragment {

    @BindView(R.id.lvChannel)
    RecyclerView lvChannel;
    @BindView(R.id.refreshLayoutChannel)
    SwipeRefreshLayout refreshLayoutChannel;

    private ChannelAdapter adapter;
    private LinearLayoutManager layoutManager;
    private MainActivity mainActivity;
    private ApiClient loader;


    private void setupRecyclerView() {
        // Setting the flag here means initData of any later instance skips the fetch and reuses
        // the items already in hottestList.
        mainActivity.hottestLoading = true;
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvChannel.setLayoutManager(layoutManager);
        // The adapter keeps a reference to the activity's list rather than a copy, so the addAll
        // and clear calls elsewhere appear after notifyDataSetChanged.
        adapter = new ChannelAdapter(mainActivity.hottestList);
        lvChannel.setAdapter(adapter);
        setupScrollListener();
        setupRefreshListener();
    }

    private void setupScrollListener() {
        lvChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling (positive dy) can trigger a page load.
                if (dy > 0) { // load more when scroll down
                    int lastItem = layoutManager.findLastVisibleItemPosition();
                    // You have reached to the end
                    if (mainActivity.hottestHasMore && !refreshLayoutChannel.isRefreshing() && lastItem == adapter.getItemCount() - 1) {
                        // Loads only if more pages exist, no load is running (the refresh spinner
                        // doubles as the busy flag) and the last row is visible; with 20 items the
                        // last visible position must be 19.
                        RequestParams param = new RequestParams();
                        param.put("pageToken", mainActivity.hottestPageInfo.nextPageToken);
                        loadChannels(param, "loading");
                    }
                }
            }
        });
    }

    private void setupRefreshListener() {
        refreshLayoutChannel.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sending no pageToken restarts from the first page. Notifying right after clear
                // keeps the view from holding rows the list no longer has.
                mainActivity.hottestHasMore = true;
                mainActivity.hottestList.clear();
                adapter.notifyDataSetChanged();
                RequestParams param = new RequestParams();
                loadChannels(param,"loading");
            }
        });
    }

    private void initData() {
        mainActivity = (MainActivity) getActivity();
        loader = new ApiClient(getContext());
        if (!mainActivity.hottestLoading)
            loadChannels(new RequestParams(), null);
    }

    private void loadChannels(RequestParams param, final String loadingMessage) {
        // Only whether the message is null matters; its text is never shown, and null skips the
        // spinner entirely.
        if (loadingMessage != null)
            refreshLayoutChannel.setRefreshing(true);

        loader.getChannels(param, new ApiClient.Callback() {
            @Override
            public void onResult(boolean success, String error, Object result) {
                if (success) {
                    // A null nextPageToken marks the last page, and hottestHasMore stays false
                    // until a refresh sets it again.
                    mainActivity.hottestPageInfo = (PageResult) result;

                    // Check if there are more channels to load
                    if (mainActivity.hottestPageInfo.nextPageToken == null)
                        mainActivity.hottestHasMore = false;

                    // Pages are appended, so the list grows with each successful scroll load.
                    mainActivity.hottestList.addAll(mainActivity.hottestPageInfo.items);
                    adapter.notifyDataSetChanged();
                    // Stop loading message
                    if (loadingMessage != null)
                        refreshLayoutChannel.setRefreshing(false);
                }

                else {
                    // Stop loading message
                    if (loadingMessage != null)
                        refreshLayoutChannel.setRefreshing(false);
                    // On failure the list is left as it was and the server error is shown in an
                    // alert.
                    AppUtils.showAlert(getContext(), "Load channel", error, null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        // Binding must come before setupRecyclerView, which uses both bound views.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before onCreateView, so its load passes a null message and does not touch
        // the refresh layout before it is bound.
        initData();
    }

    public class ChannelAdapter extends RecyclerView.Adapter {

        private ArrayList<VideoItem> channels;

        public ChannelAdapter(ArrayList<VideoItem> channels) {
            this.channels = channels;
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ChannelViewHolder channelHolder = (ChannelViewHolder) holder;
            bindChannel(channelHolder, position);
        }

        public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_listview_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        public void bindChannel(ChannelViewHolder holder, int position) {
            final VideoItem item = channels.get(position);

            // Any exception while building the image request, such as a null link in the snippet's
            // thumbnail chain, is printed and the row still gets its text.
            try {
                Picasso.with(getContext())
                        .load(item.snippet.thumbnails.mediumThumbnail.url)
                        .resize(240,240)
                        .centerCrop()
                        .into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.titleText.setText(item.snippet.title);
            // The count is joined with a suffix, so 12 gives "12 videos".
            holder.videoCountText.setText(item.contentDetails.totalItemCount + " videos");

            // Open detail channel
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes the preference synchronously before the detail activity
                    // starts; the whole item also travels as the "kVideo" extra.
                    AppUtils.getPreferences(getContext()).edit().putString("kChannelId", item.snippet.resourceId.channelId).commit();
                    Intent intent = new Intent(getActivity(), DetailChannelActivity.class);
                    intent.putExtra("kVideo", item);
                    startActivity(intent);
                }
            });
        }

        /**
         * Each holder looks up its three child views once so rebinding a recycled row only sets
         * values.
         */
        class ChannelViewHolder extends RecyclerView.ViewHolder {

            View view;
            ImageView thumbnail;
            TextView titleText;
            TextView videoCountText;

            public ChannelViewHolder(View v) {
                super(v);
                view = v;
                thumbnail = (ImageView) view.findViewById(R.id.imgChannelThumbnail);
                titleText = (TextView) view.findViewById(R.id.tvChannelTitle);
                videoCountText = (TextView) view.findViewById(R.id.tvChannelTotalVideo);

            }
        }
    }
}
