/*
 * Makes bullets for whichever screen the pool was built with. The map constructor leaves level
 * null and the level constructor leaves map null, so newObject chooses by checking whether map is
 * set.
 */
package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen;
import game.GameScreen2;
import game.entities.MultiSpriteBullet;

/**
 * The stickman's bullets, on the world map or in a level.
 */
public class BulletPool extends Pool<MultiSpriteBullet> {
    GameScreen map;
    GameScreen2 level;

    public BulletPool(GameScreen map) {
        this.map = map;
    }

    public BulletPool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected MultiSpriteBullet newObject() {
        return map != null ? new MultiSpriteBullet(map) : new MultiSpriteBullet(level);
    }
}
