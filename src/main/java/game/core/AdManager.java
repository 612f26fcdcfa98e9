package game.core;

/**
 * The ad network, handed in by the platform's launcher.
 */
public interface AdManager {
    void setListener(AdListener listener);

    boolean isAdReady();

    /** Shows a rewarded video. */
    void showAd();

    void showInterstitial();
}
