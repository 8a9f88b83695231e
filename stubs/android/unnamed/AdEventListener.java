// Stand-in for the ad service's ad listener: callers override onAdLoaded.
package unnamed;

public class AdEventListener {
    public void onAdLoaded() {
    }
}
