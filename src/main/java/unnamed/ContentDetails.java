/*
 * Parses a JSON object into duration, like, item count and total item count fields, and rewrites a
 * duration such as PT4M13S into clock text such as 04:13. parse reads each key only when it is
 * present, hands the like entry to LikeInfo.parse, and returns null if any step throws. The
 * duration rewrite uses static state: a regex that pads single digits, and a table from
 * whole-string patterns to replacement templates that formatDuration fills and findMatchingPattern
 * searches.
 */
package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ContentDetails implements Serializable {
    public String duration;
    public LikeInfo likes;

    /**
     * Maps a regex that must match the whole padded duration to its replacement template;
     * formatDuration puts the same seven entries on every call, so the map never holds more than
     * seven.
     */
    private static HashMap<String, String> durationPatterns;
    private static String durationPattern;
    private static String durationReplacement;
    static {
        durationPatterns = new HashMap<String, String>();
        // Matches one digit with a non-digit on each side. In PT4M13S only the 4 matches, because
        // each digit of 13 touches another digit; a digit at the very start or end of the string
        // is never padded.
        durationPattern = "(?<=[^\\d])(\\d)(?=[^\\d])";
        durationReplacement = "0$1";
    }

    public String itemCount;
    public String totalItemCount;
    /**
     * Counts are read as strings and stay text. Any exception, such as malformed JSON, is printed
     * and makes the whole result null, while a failure inside LikeInfo.parse only leaves likes
     * null.
     */
    public static ContentDetails parse(String json) {
        ContentDetails contentDetails = new ContentDetails();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("duration"))
                contentDetails.duration = formatDuration(jsonObject.getString("duration"));
            if (jsonObject.has("like"))
                contentDetails.likes = LikeInfo.parse(jsonObject.getString("like"));
            if (jsonObject.has("totalItemCount"))
                contentDetails.totalItemCount = jsonObject.getString("totalItemCount");
            if (jsonObject.has("itemCount"))
                contentDetails.itemCount = jsonObject.getString("itemCount");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return contentDetails;
    }

    /**
     * Returns the first key that Pattern.matches accepts, which needs the whole input to match, or
     * null. The seven keys describe different H, M and S shapes, so at most one fits and the
     * HashMap's iteration order cannot change the result.
     */
    private static String findMatchingPattern(String formaldurationPattern) {
        Iterator<String> iterator = ContentDetails.durationPatterns.keySet().iterator();
        while (iterator.hasNext()) {
            String durationPattern = iterator.next();
            if (Pattern.matches(durationPattern, formaldurationPattern)) {
                return durationPattern;
            }
        }
        return null;
    }

    // Pads single digits with a zero, then turns e.g. PT04M13S into 04:13.
    private static String formatDuration(String duration) {
        durationPatterns.put("PT(\\d\\d)S", "00:$1");
        durationPatterns.put("PT(\\d\\d)M", "$1:00");
        durationPatterns.put("PT(\\d\\d)H", "$1:00:00");
        durationPatterns.put("PT(\\d\\d)M(\\d\\d)S", "$1:$2");
        durationPatterns.put("PT(\\d\\d)H(\\d\\d)S", "$1:00:$2");
        durationPatterns.put("PT(\\d\\d)H(\\d\\d)M", "$1:$2:00");
        durationPatterns.put("PT(\\d\\d)H(\\d\\d)M(\\d\\d)S", "$1:$2:$3");
        // Trace: PT1H5S becomes PT01H05S, which matches PT(\d\d)H(\d\d)S and is rewritten to
        // 01:00:05; PT45S needs no padding and becomes 00:45.
        duration = duration.replaceAll(durationPattern, durationReplacement);
        String pattern = findMatchingPattern(duration);
        // A duration that no pattern fits, such as one with days, stays in its padded form.
        if (pattern != null)
            duration = duration.replaceAll(pattern, durationPatterns.get(pattern));
        return duration;
    }
}
