/*
 * Parses a JSON object into up to three string ids, for a video, a channel and a playlist; absent
 * keys stay null.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class ResourceId implements Serializable {
    public String videoId, channelId, playlistId;

    public static ResourceId parse(String json) {
        ResourceId resourceId = new ResourceId();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("videoId"))
                resourceId.videoId = jsonObject.getString("videoId");
            if (jsonObject.has("channelId"))
                resourceId.channelId = jsonObject.getString("channelId");
            if (jsonObject.has("playlistId"))
                resourceId.playlistId = jsonObject.getString("playlistId");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including input that is not a JSON object, yields null rather than an
            // empty instance; VideoItem and Snippet pass their id values here, so a plain-string
            // id ends as null.
            return null;
        }
        return resourceId;
    }
}
