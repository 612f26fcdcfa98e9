/*
 * Makes grenades for the screen the pool was built with. newObject uses the map when it is set and
 * the level otherwise, so one pool serves one kind of screen for its whole life.
 */
package game.pools;

import com.badlogic.gdx.utils.Pool;

import game.GameScreen;
import game.GameScreen2;
import game.entities.Grenade;

/**
 * Grenades, on the world map or in a level.
 */
public class GrenadePool extends Pool<Grenade> {
    GameScreen map;
    GameScreen2 level;

    public GrenadePool(GameScreen map) {
        this.map = map;
    }

    public GrenadePool(GameScreen2 level) {
        this.level = level;
    }

    @Override
    protected Grenade newObject() {
        return map != null ? new Grenade(map) : new Grenade(level);
    }
}
