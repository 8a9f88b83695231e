/*
 * Parses the descriptive part of an item: title, description and publish time as strings, plus a
 * Thumbnails set and a ResourceId, each parsed by its own class.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Snippet implements Serializable {
    public String title, description, publishedAt;
    public ResourceId resourceId;
    public Thumbnails thumbnails;

    public static Snippet parse(String json) {
        Snippet snippet = new Snippet();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("publishedAt"))
                snippet.publishedAt = jsonObject.getString("publishedAt");
            if (jsonObject.has("title"))
                snippet.title = jsonObject.getString("title");
            if (jsonObject.has("description"))
                snippet.description = jsonObject.getString("description");
            if (jsonObject.has("thumbnails"))
                snippet.thumbnails = Thumbnails.parse(jsonObject.getString("thumbnails"));
            if (jsonObject.has("resourceId"))
                snippet.resourceId = ResourceId.parse(jsonObject.getString("resourceId"));
            // This runs after the resourceId check, so when both keys exist the id entry wins. If
            // id is not a JSON object, ResourceId.parse returns null and the earlier value is
            // lost.
            if (jsonObject.has("id"))
                snippet.resourceId = ResourceId.parse(jsonObject.getString("id"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return snippet;
    }
}
