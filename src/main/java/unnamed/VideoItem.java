/*
 * Parses one result item, and lists of items. parse reads the id, snippet, content details and
 * statistics, each through its own class's parse; parseList runs parse over each element of a JSON
 * array.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result Video Item
 */

public class VideoItem implements Serializable {
    public String id;
    public Snippet snippet;
    public ContentDetails contentDetails;
    public Statistics statistics;
    public ResourceId resourceId;
    public static VideoItem parse(String json) {
        VideoItem videoItem = new VideoItem();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("id")) {
                videoItem.id = jsonObject.getString("id");
                // The same id value is also parsed as a ResourceId. When id is a plain string,
                // that parse returns null while id keeps the text.
                videoItem.resourceId = ResourceId.parse(jsonObject.getString("id"));
            }
            if (jsonObject.has("snippet"))
                videoItem.snippet = Snippet.parse(jsonObject.getString("snippet"));
            if (jsonObject.has("contentDetails"))
                videoItem.contentDetails = ContentDetails.parse(jsonObject.getString("contentDetails"));
            if (jsonObject.has("statistics"))
                videoItem.statistics = Statistics.parse(jsonObject.getString("statistics"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return videoItem;
    }
    /**
     * Returns a raw ArrayList and never null. Elements that fail to parse are skipped, and a
     * JSONException, for example on malformed array text, stops the loop and returns the items
     * collected so far.
     */
    public static ArrayList parseList(String json) {
        ArrayList<VideoItem> list = new ArrayList<VideoItem>();
        try {
            JSONArray array = new JSONArray(json);
            for (int index = 0; index < array.length(); index++) {
                VideoItem videoItem = VideoItem.parse(array.getString(index));
                if (videoItem != null) {
                    list.add(videoItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
