/*
 * Picks the screen for a level number and shows it. The default 0, used by the two-argument
 * constructor, opens the world map GameScreen, and any other number opens GameScreen2 for that
 * level.
 */
package game;

import game.core.AudioManager;
import game.core.GameAssets;

/**
 * Opens the world map, or the level of the given number.
 */
public class LevelScreen {
    AudioManager game;
    GameAssets assets;
    int level;

    public LevelScreen(AudioManager game, GameAssets assets) {
        this(game, assets, 0);
    }

    public LevelScreen(AudioManager game, GameAssets assets, int level) {
        this.game = game;
        this.assets = assets;
        this.level = level;
    }

    public void start() {
        game.setScreen(level == 0 ? new GameScreen(game, assets) : new GameScreen2(game, assets, level));
    }
}
