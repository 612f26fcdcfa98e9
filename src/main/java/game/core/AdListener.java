package game.core;

/**
 * Receives the ad network's callbacks.
 */
public interface AdListener {
    void onRewarded(String type, int amount);

    void onAdOpened();

    void onAdClosed();
}
