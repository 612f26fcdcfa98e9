/*
 * A pool of HeavyBullet objects, each one built for the level given at construction. newObject
 * runs only when obtain() finds no free bullet.
 */
package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen2;
import game.entities.HeavyBullet;

/**
 * Heavy bullets of tanks and bosses.
 */
public class FireballPool extends Pool<HeavyBullet> {
    GameScreen2 level;

    public FireballPool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected HeavyBullet newObject() {
        return new HeavyBullet(level);
    }
}
