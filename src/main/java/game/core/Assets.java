/*
 * Loads each texture atlas from the internal atlas folder into a public static field, which actors
 * and screens read directly. load() must run before any actor looks up a region, because every
 * field stays null until then.
 */
package game.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * Every texture atlas the game draws from, loaded once by AudioManager.create().
 */
public class Assets {
    public static TextureAtlas atlas, gameAtlas, backgroundAtlas, stickmanAtlas, capAtlas, gunAtlas,
            skeletonAtlas, boxAtlas, boomAtlas, boom2Atlas, boom3Atlas, tankAtlas, portalAtlas, planeAtlas,
            enemyPlaneAtlas, mineAtlas;

    public static void load() {
        atlas = new TextureAtlas("atlas/ui.atlas");
        gameAtlas = new TextureAtlas("atlas/game.atlas");
        backgroundAtlas = new TextureAtlas("atlas/background.atlas");
        stickmanAtlas = new TextureAtlas("atlas/stickman.atlas");
        capAtlas = new TextureAtlas("atlas/cap.atlas");
        gunAtlas = new TextureAtlas("atlas/gun.atlas");
        // Field and file names differ here: skeletonAtlas reads enemy.atlas, and the two plane
        // fields read the plane_hero and plane_enemy files.
        skeletonAtlas = new TextureAtlas("atlas/enemy.atlas");
        boxAtlas = new TextureAtlas("atlas/box.atlas");
        boomAtlas = new TextureAtlas("atlas/boom.atlas");
        boom2Atlas = new TextureAtlas("atlas/boom2.atlas");
        boom3Atlas = new TextureAtlas("atlas/boom3.atlas");
        tankAtlas = new TextureAtlas("atlas/tank.atlas");
        portalAtlas = new TextureAtlas("atlas/portal.atlas");
        planeAtlas = new TextureAtlas("atlas/plane_hero.atlas");
        enemyPlaneAtlas = new TextureAtlas("atlas/plane_enemy.atlas");
        mineAtlas = new TextureAtlas("atlas/mine.atlas");
    }
}
