package game.ads;

import game.core.AdListener;
import game.core.AdManager;

/**
 * Stand-in for the phone build's ad network, which is not part of this program: it always has a
 * rewarded video ready, and "showing" it tells the listener the ad opened, rewarded 5 coins and
 * closed. Interstitials show nothing.
 */
public class AdStandIn implements AdManager {
    AdListener listener;

    @Override
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAdReady() {
        return true;
    }

    @Override
    public void showAd() {
        listener.onAdOpened();
        listener.onRewarded("coins", 5);
        listener.onAdClosed();
    }

    @Override
    public void showInterstitial() {
    }
}
