/*
 * Parses view, like and dislike counts and keeps them as the strings read; absent keys stay null,
 * and any exception makes parse return null.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Statistics implements Serializable {
    public String viewCount, likeCount, dislikeCount;

    public static Statistics parse(String json) {
        Statistics statistics = new Statistics();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("viewCount"))
                statistics.viewCount = jsonObject.getString("viewCount");
            if (jsonObject.has("likeCount"))
                statistics.likeCount = jsonObject.getString("likeCount");
            if (jsonObject.has("dislikeCount"))
                statistics.dislikeCount = jsonObject.getString("dislikeCount");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return statistics;
    }
}
