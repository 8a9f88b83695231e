/*
 * Parses a JSON object whose optional resourceId entry goes to ResourceId.parse. An exception at
 * this level prints its trace and yields null, while a nested failure only leaves resourceId null.
 */
package unnamed;

import org.json.JSONObject;

public class LikeInfo {
    public ResourceId resourceId;

    public static LikeInfo parse(String json) {
        LikeInfo likeInfo = new LikeInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("resourceId"))
                likeInfo.resourceId = ResourceId.parse(jsonObject.getString("resourceId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return likeInfo;
    }
}
