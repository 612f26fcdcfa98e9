package game.entities;

import game.core.Assets;

/**
 * The badge shown when a level is complete.
 */
public class LevelBadge extends ButtonActor {
    public LevelBadge() {
        super(Assets.atlas.findRegion("level_badge"));
    }
}
