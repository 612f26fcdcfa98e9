package game.entities;

import game.core.Assets;

/**
 * The coin beside the coin count.
 */
public class CoinIcon extends ButtonActor {
    public CoinIcon() {
        super(Assets.atlas.findRegion("coin"));
    }
}
