/*
 * Parses one page of results: the optional next-page token and the items array, which
 * VideoItem.parseList turns into a list.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Page Result Wrapper object
 */

public class PageResult {
    public ArrayList<VideoItem> items;
    public String nextPageToken;

    public static PageResult parse(String json) {
        PageResult pageResult = new PageResult();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("nextPageToken")) {
                pageResult.nextPageToken = jsonObject.getString("nextPageToken");
            }
            if (jsonObject.has("items")) {
                // parseList catches its own JSON errors and returns whatever items it collected,
                // so items is null only when the key is absent.
                pageResult.items = VideoItem.parseList(jsonObject.getString("items"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return pageResult;
    }
}
