/*
 * A pool that builds each new Bomb for the level it was given. obtain() calls newObject only when
 * no freed bomb is waiting.
 */
package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen2;
import game.entities.Bomb;

/**
 * Bombs dropped by the planes.
 */
public class BombPool extends Pool<Bomb> {
    GameScreen2 level;

    public BombPool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected Bomb newObject() {
        return new Bomb(level);
    }
}
