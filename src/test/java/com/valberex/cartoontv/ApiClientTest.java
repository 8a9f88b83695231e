/*
 * Checks under Robolectric the exact query each ApiClient call sends, how a server error and a
 * lost connection reach the callback, and that a stored kApiUrl redirects requests. Each test
 * starts the server returned by TestApp.startApi and reads the requests it received. call runs one
 * client method with key/value params and blocks until the callback has fired. expect compares the
 * recorded request with the expected one after sorting the query parameters, so parameter order
 * does not matter.
 */
package com.valberex.cartoontv;

import static com.valberex.cartoontv.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import apistub.YouTubeApiStub;
import unnamed.ApiClient;
import unnamed.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ApiClient client = new ApiClient(app);
    private YouTubeApiStub api, other;
    /**
     * Holds success, message and data from the last callback; null until the callback runs.
     */
    private Object[] result;

    @Before
    public void setUp() throws Exception {
        api = TestApp.startApi();
    }

    @After
    public void tearDown() {
        api.stop();
        if (other != null) other.stop();
    }

    @Test
    public void eachCallSendsItsParameters() {
        AppUtils.getPreferences(app).edit().putString("kChannelId", "UC_toon_classics")
                .putString("kPlaylistId", "PL_cat_tales").commit();
        String ch = "channelId=" + app.getString(R.string.channel_id);
        // Each expected string lists only the call's own parameters; expect appends maxResults and
        // key before comparing.
        expect("search?part=snippet&q=cat", ApiClient::search, "q", "cat");
        expect("search?part=snippet&type=video&relatedToVideoId=v", ApiClient::searchRelated, "relatedToVideoId", "v");
        expect("search?part=snippet&type=video&order=date&" + ch, ApiClient::loadNewestVideos);
        expect("activities?part=snippet,contentDetails&" + ch, ApiClient::loadHottestVideos);
        expect("subscriptions?part=snippet,contentDetails&" + ch, ApiClient::getChannels);
        expect("search?part=snippet&type=video&order=date&channelId=UC_toon_classics", ApiClient::loadChannelVideos);
        expect("playlistItems?part=snippet&playlistId=PL_cat_tales", ApiClient::loadPlaylistItems);
        expect("playlists?part=snippet,contentDetails&" + ch, ApiClient::loadPlaylists);
        // With an id given, the expected request has no channelId, matching loadPlaylists' id
        // check.
        expect("playlists?part=snippet,contentDetails&id=PL_cat_tales", ApiClient::loadPlaylists, "id", "PL_cat_tales");
        expect("videos?part=snippet,contentDetails,statistics&id=vid_cat_01", ApiClient::loadVideoDetails, "id", "vid_cat_01");
    }

    @Test
    public void serverErrorReportsStatusAndMessage() {
        // No kPlaylistId is stored in this test, so the request lacks a playlist id and the server
        // answers 400 with a YouTube-style error message.
        call(ApiClient::loadPlaylistItems);
        assertEquals(false, result[0]);
        assertTrue(result[1].toString(), result[1].toString().contains("400"));
        assertTrue(result[1].toString().contains("Required parameter missing: playlistId"));
        assertNull(result[2]);
    }

    @Test
    public void requestsGoToKApiUrl() throws Exception {
        other = YouTubeApiStub.start();
        AppUtils.getPreferences(app).edit().putString("kApiUrl", other.url()).commit();
        call(ApiClient::loadNewestVideos);
        assertEquals(true, result[0]);
        assertEquals(1, other.requests().size());
        assertTrue(api.requests().isEmpty());

        // kApiUrl still points at the stopped server, so no HTTP answer arrives and the status-0
        // "Connection failed" message is expected.
        other.stop();
        call(ApiClient::loadNewestVideos);
        assertEquals(false, result[0]);
        assertTrue(result[1].toString(), result[1].toString().startsWith("Connection failed"));
        assertNull(result[2]);
    }

    private interface Call {
        void run(ApiClient client, RequestParams params, ApiClient.Callback callback);
    }

    private void call(Call call, Object... params) {
        result = null;
        // RequestParams takes alternating keys and values; the lambda wraps the three callback
        // arguments so call can wait for them.
        call.run(client, new RequestParams(params), (success, message, data) -> result = new Object[]{success, message, data});
        waitFor(() -> result != null);
    }

    private void expect(String request, Call call, Object... params) {
        // Taking the count first makes get(before) the request this call sent, even after earlier
        // calls in the same test.
        int before = api.requests().size();
        call(call, params);
        assertEquals(sorted("/youtube/v3/" + request + "&maxResults=10&key=" + app.getString(R.string.api_key)),
                sorted(api.requests().get(before)));
    }

    /**
     * Makes the comparison ignore parameter order, e.g. "search?q=cat&key=k&part=snippet" becomes
     * "search?key=k&part=snippet&q=cat"; the string needs a "?" or parts[1] does not exist.
     */
    private static String sorted(String request) {
        String[] parts = request.split("\\?", 2);
        List<String> query = Arrays.asList(parts[1].split("&"));
        query.sort(null);
        return parts[0] + "?" + String.join("&", query);
    }
}
