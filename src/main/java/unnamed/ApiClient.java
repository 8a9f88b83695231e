/*
 * Builds YouTube Data API v3 GET requests for each list the app shows and turns the answers into
 * PageResult pages or, for video details, a list of VideoItem. Each public method adds its
 * resource's filters to the caller's RequestParams and passes the resource name and part set to
 * request. request adds the shared parameters, resolves the base URL and sends the call through
 * one static AsyncHttpClient. Channel and playlist ids come from string resources or from the
 * kChannelId and kPlaylistId preferences, which are read at call time.
 */
package unnamed;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valberex.cartoontv.R;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * Loads every list the app shows from the YouTube Data API v3. Each call adds its own fixed
 * parameters, the api key and a page size of 10 to the caller's params, and calls back on the
 * thread that made the call with (true, null, result) or (false, message, null).
 */
public class ApiClient {

    public interface Callback {
        void onResult(boolean success, String message, Object data);
    }

    /**
     * One client serves every ApiClient instance; each request gets its own response handler, so
     * the instances share only the client and its settings.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();
    private final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public void search(RequestParams params, Callback callback) {
        request("search", "snippet", params, false, callback);
    }

    public void searchRelated(RequestParams params, Callback callback) {
        // Limits the search to videos; the caller supplies the filter, such as relatedToVideoId in
        // the tests.
        params.put("type", "video");
        request("search", "snippet", params, false, callback);
    }

    public void loadNewestVideos(RequestParams params, Callback callback) {
        loadVideosOf(context.getString(R.string.channel_id), params, callback);
    }

    public void loadHottestVideos(RequestParams params, Callback callback) {
        // Uses the app's own channel from the channel_id resource, not the kChannelId preference.
        params.put("channelId", context.getString(R.string.channel_id));
        request("activities", "snippet,contentDetails", params, false, callback);
    }

    public void getChannels(RequestParams params, Callback callback) {
        params.put("channelId", context.getString(R.string.channel_id));
        request("subscriptions", "snippet,contentDetails", params, false, callback);
    }

    public void loadChannelVideos(RequestParams params, Callback callback) {
        // Reads kChannelId when called; tapping a row on the channel list stores it before the
        // detail screen loads.
        loadVideosOf(AppUtils.getPreferences(context).getString("kChannelId", null), params, callback);
    }

    public void loadPlaylistItems(RequestParams params, Callback callback) {
        params.put("playlistId", AppUtils.getPreferences(context).getString("kPlaylistId", null));
        request("playlistItems", "snippet", params, false, callback);
    }

    /** Playlists of the app's channel, or those listed in the caller's "id". */
    public void loadPlaylists(RequestParams params, Callback callback) {
        // A caller-supplied id list takes precedence: channelId is added only when id is absent,
        // so asking for specific playlists does not also filter by channel.
        if (!params.has("id"))
            params.put("channelId", context.getString(R.string.channel_id));
        request("playlists", "snippet,contentDetails", params, false, callback);
    }

    /** Details of the videos in the caller's "id" list; the result is an ArrayList of VideoItem. */
    public void loadVideoDetails(RequestParams params, Callback callback) {
        // itemList true makes request parse the answer's items array into VideoItem objects
        // instead of a paged PageResult.
        request("videos", "snippet,contentDetails,statistics", params, true, callback);
    }

    /**
     * Newest-first video search of one channel, shared by the app-channel list and the
     * stored-channel list.
     */
    private void loadVideosOf(String channelId, RequestParams params, Callback callback) {
        params.put("type", "video");
        params.put("order", "date");
        params.put("channelId", channelId);
        request("search", "snippet", params, false, callback);
    }

    private void request(final String resource, String part, RequestParams params,
                         final boolean itemList, final Callback callback) {
        // These puts change the caller's RequestParams in place, so an object reused for a second
        // call still carries the keys set here; maxResults fixes each page at 10 items.
        params.put("part", part);
        params.put("maxResults", 10);
        params.put("key", context.getString(R.string.api_key));
        // A stored kApiUrl replaces the api_url resource; resource is appended with no separator,
        // so the base must end in a slash, e.g. .../youtube/v3/ plus search gives
        // .../youtube/v3/search.
        String baseUrl = AppUtils.getPreferences(context)
                .getString("kApiUrl", context.getString(R.string.api_url));
        client.get(baseUrl + resource, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String body) {
                Object result = null;
                try {
                    // getString hands the items array's text to VideoItem.parseList; a missing
                    // items key or a malformed body throws, and the catch leaves result null.
                    result = itemList ? VideoItem.parseList(new JSONObject(body).getString("items"))
                            : PageResult.parse(body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result, from an exception or from a parser returning null, becomes a
                // failure such as "Could not read the videos answer".
                if (result == null)
                    callback.onResult(false, "Could not read the " + resource + " answer", null);
                else
                    callback.onResult(true, null, result);
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                // Starts from the transport error's message, or null when no Throwable came with
                // the failure.
                String message = error == null ? null : error.getMessage();
                try {
                    // A YouTube error body such as {"error":{"message":"Required parameter
                    // missing: playlistId"}} replaces it; a null or non-JSON body throws and is
                    // ignored.
                    message = new JSONObject(body).getJSONObject("error").getString("message");
                } catch (Exception e) {
                    // not a YouTube error answer: keep the transport's message
                }
                // Status 0 means no HTTP answer arrived; otherwise the code is kept, e.g. 400
                // gives "HTTP 400: Required parameter missing: playlistId".
                callback.onResult(false, status == 0 ? "Connection failed: " + message
                        : "HTTP " + status + ": " + message, null);
            }
        });
    }
}
