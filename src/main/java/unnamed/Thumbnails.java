/*
 * Parses up to five named thumbnail sizes, each through Thumbnail.parse. A size whose key is
 * absent, or whose entry fails to parse, stays null. Only a failure at this level, such as
 * malformed outer JSON, returns null for the whole set.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Thumbnails implements Serializable {
    /**
     * Each field holds the entry whose key is the field name without the Thumbnail suffix, for
     * example maxresThumbnail from maxres.
     */
    public Thumbnail defaultThumbnail, mediumThumbnail,
            highThumbnail, standardThumbnail, maxresThumbnail;

    public static Thumbnails parse(String json) {
        Thumbnails thumbnails = new Thumbnails();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("default"))
                thumbnails.defaultThumbnail = Thumbnail.parse(jsonObject.getString("default"));
            if (jsonObject.has("medium"))
                thumbnails.mediumThumbnail = Thumbnail.parse(jsonObject.getString("medium"));
            if (jsonObject.has("high"))
                thumbnails.highThumbnail = Thumbnail.parse(jsonObject.getString("high"));
            if (jsonObject.has("standard"))
                thumbnails.standardThumbnail = Thumbnail.parse(jsonObject.getString("standard"));
            if (jsonObject.has("maxres"))
                thumbnails.maxresThumbnail = Thumbnail.parse(jsonObject.getString("maxres"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return thumbnails;
    }
}
