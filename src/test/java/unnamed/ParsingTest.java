/*
 * Feeds JSON strings straight to the parse methods of VideoItem, PageResult, ContentDetails and
 * Snippet and checks the fields they fill, including how bad input is handled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParsingTest {
    @Test
    public void idObjectOrString() {
        // An id object fills resourceId.videoId while id keeps the object's JSON text; a plain
        // string id fills id and leaves resourceId null.
        VideoItem search = VideoItem.parse("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"x\"}}");
        assertEquals("x", search.resourceId.videoId);
        assertEquals("{\"kind\":\"youtube#video\",\"videoId\":\"x\"}", search.id);
        VideoItem video = VideoItem.parse("{\"id\":\"vid_cat_01\"}");
        assertEquals("vid_cat_01", video.id);
        assertNull(video.resourceId);
    }

    @Test
    public void badInput() {
        // Unparseable text gives a null PageResult and an empty list, and list elements that are
        // not objects are skipped while the others keep their order.
        assertNull(PageResult.parse("not json"));
        assertTrue(VideoItem.parseList("not json").isEmpty());
        List<VideoItem> items = VideoItem.parseList("[{\"id\":\"a\"},\"oops\",{\"id\":\"b\"}]");
        assertEquals(2, items.size());
        assertEquals("a", items.get(0).id);
        assertEquals("b", items.get(1).id);
    }

    @Test
    public void contentDetails() {
        // ISO 8601 durations become mm:ss, or hh:mm:ss when hours are present: PT4M13S gives 04:13
        // and PT1H2M3S gives 01:02:03.
        assertEquals("00:45", ContentDetails.parse("{\"duration\":\"PT45S\"}").duration);
        assertEquals("04:13", ContentDetails.parse("{\"duration\":\"PT4M13S\"}").duration);
        assertEquals("01:02:03", ContentDetails.parse("{\"duration\":\"PT1H2M3S\"}").duration);
        ContentDetails days = ContentDetails.parse("{\"duration\":\"P1DT2H\",\"itemCount\":\"3\"}");
        assertEquals("P01DT02H", days.duration); // no pattern fits: kept, padded
        assertEquals("3", days.itemCount);
        // The like object's resourceId is read into the likes field.
        ContentDetails like = ContentDetails.parse("{\"like\":{\"resourceId\":{\"videoId\":\"v1\"}}}");
        assertEquals("v1", like.likes.resourceId.videoId);
    }

    @Test
    public void snippetIdObjectIsItsResourceId() {
        // An id object inside a snippet is read as the snippet's resourceId, alongside the title.
        Snippet snippet = Snippet.parse("{\"title\":\"t\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":\"v\"}}");
        assertEquals("v", snippet.resourceId.videoId);
        assertEquals("t", snippet.title);
    }
}
