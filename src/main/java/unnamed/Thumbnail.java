/*
 * Parses one image entry with a URL and an integer width and height.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Thumbnail implements Serializable {
    public String url;
    /**
     * Width and height stay 0 when their keys are absent.
     */
    public int height, width;

    public static Thumbnail parse(String json) {
        Thumbnail thumbnail = new Thumbnail();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("url"))
                thumbnail.url = jsonObject.getString("url");
            if (jsonObject.has("width"))
                thumbnail.width = jsonObject.getInt("width");
            if (jsonObject.has("height"))
                thumbnail.height = jsonObject.getInt("height");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return thumbnail;
    }
}
