/*
 * Plain record of three ad strings and an enabled flag.
 */
package unnamed;

public class PopupAd {
    public String description, imageUrl, link;
    public boolean enabled;
    @Override
    public String toString() {
        // Joins the four values with no separator between them.
        return description + imageUrl + link + enabled;
    }
}
