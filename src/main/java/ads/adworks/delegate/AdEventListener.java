package ads.adworks.delegate;

/**
 * The events one ad network adapter reports for one ad type. The adapters call these and the
 * cluster delegate and the load workers implement them; ids are the network's ad unit id or
 * placement, or "" when the network gives none.
 */
public interface AdEventListener {
    void onAdLoaded(String adId);

    /** The load failed; msg carries the network's error. */
    void onAdRewarded(String adId, String msg);

    void onAdShown(String adId);

    void onAdFailedToShow(String msg);

    void onAdSkipped(String adId);

    void onAdClicked(String adId);

    void onAdReceived(String adId);

    void onAdClosed(String adId);

    void onAdLeftApplication(String adId);
}
