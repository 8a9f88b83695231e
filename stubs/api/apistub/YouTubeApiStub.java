// Stands in for the YouTube Data API v3 (not reachable here): a local HTTP server that answers the
// requests unnamed.ApiClient sends, computed from stubs/api/youtube-data.json.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Answers Data API GET paths on a free local port from the tables in stubs/api/youtube-data.json,
 * with thumbnails as generated PNGs served by the same server and every request logged for
 * requests().
 */
public class YouTubeApiStub {
    private static final String BASE = "/youtube/v3/";

    private final HttpServer server;
    private final JSONObject data;
    private final String root;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** An answer other than 200, sent in YouTube's error shape. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private YouTubeApiStub(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
        this.root = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static YouTubeApiStub start() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/api/youtube-data.json")),
                StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        YouTubeApiStub stub;
        try {
            stub = new YouTubeApiStub(server, new JSONObject(json));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public String url() {
        return root + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    /** Path and decoded query of every request so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"),
                        kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        requests.add(uri.getRawQuery() == null ? path
                : path + "?" + URLDecoder.decode(uri.getRawQuery(), "UTF-8"));
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                body = png(path);
                type = "image/png";
            } else {
                body = answer(path, query).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof Fail ? ((Fail) e).code : 500;
            body = ("{\"error\":{\"code\":" + code + ",\"message\":"
                    + JSONObject.quote(String.valueOf(e.getMessage())) + "}}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String path, Map<String, String> q) throws JSONException {
        String resource = path.startsWith(BASE) ? path.substring(BASE.length()) : path;
        // Any non-empty key is accepted; its value is never checked.
        need(q, "key");
        List<JSONObject> items = new ArrayList<>();
        switch (resource) {
            case "search":
                // Without type, channels are not searched, only videos and playlists, and type is
                // matched as a substring.
                String types = q.containsKey("type") ? q.get("type") : "video,playlist";
                String words = q.containsKey("q") ? q.get("q").toLowerCase() : "";
                List<JSONObject> found = new ArrayList<>();
                if (types.contains("video"))
                    found.addAll(records("videos"));
                if (types.contains("playlist"))
                    found.addAll(records("playlists"));
                for (JSONObject r : found) {
                    String text = (r.getString("title") + " " + r.getString("description")).toLowerCase();
                    // Search is a lowercase substring test on title and description, so a missing
                    // q matches every record.
                    if (text.contains(words) && !r.getString("id").equals(q.get("relatedToVideoId"))
                            && (!q.containsKey("channelId") || r.getString("channelId").equals(q.get("channelId")))) {
                        boolean video = !r.has("items");
                        items.add(new JSONObject().put("kind", "youtube#searchResult")
                                .put("id", new JSONObject().put("kind", video ? "youtube#video" : "youtube#playlist")
                                        .put(video ? "videoId" : "playlistId", r.getString("id")))
                                .put("snippet", snippet(r)));
                    }
                }
                // Only order=date sorts, newest publishedAt first; any other order keeps table
                // order.
                if ("date".equals(q.get("order")))
                    Collections.sort(items, (a, b) -> b.optJSONObject("snippet").optString("publishedAt")
                            .compareTo(a.optJSONObject("snippet").optString("publishedAt")));
                return page(items, q);
            case "videos":
                if (!q.containsKey("id"))
                    need(q, "id");
                for (String id : q.get("id").split(",")) {
                    JSONObject v = find("videos", id);
                    if (v != null)
                        items.add(video(v));
                }
                return new JSONObject().put("items", new JSONArray(items));
            case "playlists":
                if (q.containsKey("id")) {
                    for (String id : q.get("id").split(",")) {
                        JSONObject p = find("playlists", id);
                        if (p != null)
                            items.add(playlist(p));
                    }
                    return new JSONObject().put("items", new JSONArray(items));
                }
                String owner = need(q, "channelId", "id or channelId");
                for (JSONObject p : records("playlists"))
                    if (p.getString("channelId").equals(owner))
                        items.add(playlist(p));
                return page(items, q);
            case "playlistItems":
                JSONObject list = find("playlists", need(q, "playlistId"));
                if (list == null)
                    throw new Fail(404, "Playlist not found: " + q.get("playlistId"));
                JSONArray ids = list.getJSONArray("items");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject v = find("videos", ids.getString(i));
                    items.add(new JSONObject().put("kind", "youtube#playlistItem")
                            .put("id", list.getString("id") + "." + i)
                            .put("snippet", snippet(v).put("playlistId", list.getString("id")).put("position", i)
                                    .put("resourceId", resource("youtube#video", "videoId", v.getString("id")))));
                }
                return page(items, q);
            case "activities":
                String liker = need(q, "channelId");
                // Activities are only likes, taken from the likes table for that channel.
                JSONArray liked = data.getJSONObject("likes").optJSONArray(liker);
                for (int i = 0; liked != null && i < liked.length(); i++) {
                    JSONObject v = find("videos", liked.getString(i));
                    items.add(new JSONObject().put("kind", "youtube#activity").put("id", "like." + v.getString("id"))
                            .put("snippet", snippet(v).put("channelId", liker).put("type", "like"))
                            .put("contentDetails", new JSONObject().put("like", new JSONObject()
                                    .put("resourceId", resource("youtube#video", "videoId", v.getString("id"))))));
                }
                return page(items, q);
            case "subscriptions":
                String subscriber = need(q, "channelId");
                JSONArray channels = data.getJSONObject("subscriptions").optJSONArray(subscriber);
                for (int i = 0; channels != null && i < channels.length(); i++) {
                    JSONObject c = find("channels", channels.getString(i));
                    int count = 0;
                    for (JSONObject v : records("videos"))
                        if (v.getString("channelId").equals(c.getString("id")))
                            count++;
                    items.add(new JSONObject().put("kind", "youtube#subscription").put("id", "sub." + c.getString("id"))
                            .put("snippet", snippet(c).put("channelId", subscriber)
                                    .put("resourceId", resource("youtube#channel", "channelId", c.getString("id"))))
                            .put("contentDetails", new JSONObject().put("totalItemCount", count)
                                    .put("newItemCount", 0).put("activityType", "all")));
                }
                return page(items, q);
            default:
                throw new Fail(400, "Unknown request: " + path);
        }
    }

    private static String need(Map<String, String> q, String name) {
        return need(q, name, name);
    }

    private static String need(Map<String, String> q, String name, String what) {
        String value = q.get(name);
        if (value == null || value.isEmpty())
            throw new Fail(400, "Required parameter missing: " + what);
        return value;
    }

    /** One page of items from the index in pageToken, maxResults long (default 5, at most 50). */
    private static JSONObject page(List<JSONObject> items, Map<String, String> q) throws JSONException {
        int size, start;
        try {
            size = Math.min(50, Integer.parseInt(q.getOrDefault("maxResults", "5")));
            start = Integer.parseInt(q.getOrDefault("pageToken", "0"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid maxResults or pageToken");
        }
        // Page tokens are plain item indexes: with 12 items, maxResults 5 and pageToken 10, end is
        // 12, items 10 and 11 are returned and no nextPageToken is set.
        int end = Math.min(items.size(), start + size);
        JSONObject answer = new JSONObject().put("items",
                new JSONArray(items.subList(Math.min(start, end), end)));
        if (end < items.size())
            answer.put("nextPageToken", String.valueOf(end));
        return answer;
    }

    private List<JSONObject> records(String table) throws JSONException {
        JSONArray array = data.getJSONArray(table);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(array.getJSONObject(i));
        return list;
    }

    private JSONObject find(String table, String id) throws JSONException {
        for (JSONObject r : records(table))
            if (r.getString("id").equals(id))
                return r;
        return null;
    }

    private static JSONObject resource(String kind, String key, String id) throws JSONException {
        return new JSONObject().put("kind", kind).put(key, id);
    }

    private JSONObject snippet(JSONObject r) throws JSONException {
        // All three thumbnail sizes share one URL, and any /img/ PNG this server draws is 64x64
        // whatever size is stated.
        String url = root + r.getString("thumb");
        return new JSONObject().put("publishedAt", r.getString("publishedAt"))
                .put("channelId", r.optString("channelId", r.getString("id")))
                .put("title", r.getString("title")).put("description", r.getString("description"))
                .put("thumbnails", new JSONObject().put("default", thumbnail(url, 120, 90))
                        .put("medium", thumbnail(url, 320, 180)).put("high", thumbnail(url, 480, 360)));
    }

    private static JSONObject thumbnail(String url, int width, int height) throws JSONException {
        return new JSONObject().put("url", url).put("width", width).put("height", height);
    }

    private JSONObject video(JSONObject v) throws JSONException {
        return new JSONObject().put("kind", "youtube#video").put("id", v.getString("id"))
                .put("snippet", snippet(v))
                .put("contentDetails", new JSONObject().put("duration", v.getString("duration")))
                .put("statistics", new JSONObject().put("viewCount", v.getString("views"))
                        .put("likeCount", v.getString("likes")).put("dislikeCount", v.getString("dislikes")));
    }

    private JSONObject playlist(JSONObject p) throws JSONException {
        return new JSONObject().put("kind", "youtube#playlist").put("id", p.getString("id"))
                .put("snippet", snippet(p))
                .put("contentDetails", new JSONObject().put("itemCount", p.getJSONArray("items").length()));
    }

    /** A 64x64 square in a colour taken from the path, so different images look different. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The low 24 bits of the path's hash give the RGB colour.
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
