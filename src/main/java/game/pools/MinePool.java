package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen2;
import game.entities.PlainBullet;

/**
 * The enemies' plain bullets.
 */
public class MinePool extends Pool<PlainBullet> {
    GameScreen2 level;

    public MinePool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected PlainBullet newObject() {
        return new PlainBullet(level);
    }
}
