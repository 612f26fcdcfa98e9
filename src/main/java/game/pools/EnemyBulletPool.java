/*
 * A pool of PlainBullet objects, each one built for the level given at construction. newObject
 * runs only when obtain() finds no free bullet.
 */
package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen2;
import game.entities.PlainBullet;

/**
 * The enemies' plain bullets.
 */
public class EnemyBulletPool extends Pool<PlainBullet> {
    GameScreen2 level;

    public EnemyBulletPool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected PlainBullet newObject() {
        return new PlainBullet(level);
    }
}
