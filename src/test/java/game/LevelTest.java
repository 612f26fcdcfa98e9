/*
 * Plays real levels through GameScreen2 with the physics world running. The stickman is driven
 * either by the HUD's touchpad and buttons or by moving Box2D bodies directly, and the test then
 * checks the screen's state fields. The helpers open a level, find actors on the world stage and
 * their bodies, move bodies, and fire a bullet straight at a target. Each helper plays a little
 * time afterwards so the world reacts before the test asserts. Fixed x positions such as 9 or 11
 * depend on each level's own layout.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.jupiter.api.Test;

import game.constants.CollisionCategory;
import game.constants.HeroState;
import game.core.BodyData;
import game.core.GameAssets;
import game.entities.BossEnemy;
import game.entities.Crate;
import game.entities.Enemy;
import game.entities.EnemyPlane;
import game.entities.Explosion;
import game.entities.Grenade;
import game.entities.Mine;
import game.entities.MultiSpriteBullet;
import game.entities.Platform;
import game.entities.SecondExplosion;
import game.entities.Tank;

class LevelTest extends GameTest {

    /**
     * Starts the level through LevelScreen, as the game does, and plays a tenth of a second (about
     * six frames) so the screen has rendered before anything is checked.
     */
    GameScreen2 open(int number) {
        new LevelScreen(game, new GameAssets(), number).start();
        play(.1f);
        return screen();
    }

    <T extends Actor> T first(GameScreen2 level, Class<T> type) {
        // Takes the earliest added actor of the type. Array.first() throws if the stage has none.
        return all(level.worldStage, type).first();
    }

    Body body(GameScreen2 level, Actor actor) {
        Array<Body> bodies = new Array<>();
        level.world.getBodies(bodies);
        // Matches by comparing each body's BodyData actor by identity. It returns null when
        // nothing matches, and the crate check in the hero-plane test relies on that.
        for (Body b : bodies) if (((BodyData) b.getUserData()).actor == actor) return b;
        return null;
    }

    /** Moves a body as if it had travelled there, and plays a moment. */
    void place(Body body, float x, float y) {
        body.setTransform(x, y, 0);
        // Waking makes sure a body that had gone to sleep is simulated again after the jump. The
        // following .2 s then gives about twelve world steps.
        body.setAwake(true);
        play(.2f);
    }

    /** Puts the stickman at x, on the ground, and lets the camera follow. */
    void walkTo(GameScreen2 level, float x) {
        place(level.player.body, x, 1.3f);
    }

    /** Fires one of the stickman's bullets straight into the body. */
    void shoot(GameScreen2 level, Body target) {
        // The bullet starts .05 left of the target's centre and aims one unit right at the same
        // height. The test adds it to level.bullets itself, and .05 s of play lets it reach the
        // body.
        MultiSpriteBullet b = level.bulletPool.obtain();
        Vector2 p = target.getPosition();
        b.fire(p.x - .05f, p.y, p.x + 1, p.y, 2, (short) 128, (short) 64, 1);
        level.bullets.add(b);
        play(.05f);
    }

    @Test
    void everyLevelOpensWithItsPortalsHeroPlaneAndBosses() {
        // Levels 5, 10 and 15 are the ones where n % 5 == 0: they must hold a BossEnemy and start
        // with secondPortal.active true. The other twelve levels have no boss and start with it
        // false.
        for (int n = 1; n <= 15; n++) {
            GameScreen2 level = open(n);
            play(.5f);
            assertNotNull(level.secondPortal);
            assertNotNull(level.heroPlane);
            assertEquals(n % 5 == 0, !all(level.worldStage, BossEnemy.class).isEmpty());
            assertEquals(n % 5 != 0, !level.secondPortal.active);
        }
    }

    @Test
    void stickmanRunsJumpsShootsAndThrowsFiveGrenades() {
        GameScreen2 level = open(1);
        play(1);
        float x = level.player.body.getPosition().x;
        // The first second of play lets the stickman settle before its x is read. Then 84 pixels
        // right on the touchpad is held for half a second.
        stick(level.hudStage, 84, 0, .5f);
        assertEquals(HeroState.RUNNING_RIGHT, level.player.motionState);
        assertTrue(level.player.body.getPosition().x > x + .3f);
        press(level.jumpButton);
        play(.1f);
        assertEquals(HeroState.JUMPING, level.player.motionState);
        stick(level.hudStage, -84, 0, .1f);
        // A short left push after the jump must flip the skeleton's x scale, so facing changes
        // even in the air.
        assertTrue(level.player.skeleton.getScaleX() < 0, "turns left in the air");
        play(1.5f);
        // Holding fire for .5 s fires on the press and again .3 s later, so two bullets exist by
        // the time of release.
        press(level.fireButton, .5f);
        assertEquals(2, level.bullets.size, "shots at 0 and 0.3 s");
        // The stickman starts with five grenades. Six presses leave ammo at 0 with five thrown,
        // the label shows "0 " with its trailing space, and the sixth press throws nothing.
        for (int i = 0; i < 6; i++) press(level.grenadeButton);
        assertEquals(0, level.ammo);
        assertEquals("0 ", level.ammoLabel.getText().toString());
        assertEquals(5, level.grenades.size, "the sixth throw has no grenade");
    }

    @Test
    void heroPlaneBombsOnceAtATimeAndDropsACrateThatRestoresHealthAndGrenades() {
        GameScreen2 level = open(1);
        // Bombs start at 3 here. The first press starts the hero plane's run and costs one, and a
        // press during the run costs nothing.
        press(level.bombButton);
        assertEquals(2, level.bombs);
        assertTrue(level.heroPlane.started);
        press(level.bombButton);
        assertEquals(2, level.bombs, "one run at a time");
        play(2);
        assertTrue(level.activeBombs.size > 0);
        play(10);
        assertFalse(level.heroPlane.started);

        // Throwing one grenade first drops ammo to 4, so the crate's refill to 5 below can be
        // seen.
        press(level.grenadeButton);
        level.player.takeHit();
        // The 1.2 s gap outlasts the flinch from the first hit, so the second hit also counts and
        // hitCount reaches 2.
        play(1.2f);
        level.player.takeHit();
        play(.1f);
        assertEquals(2, level.player.hitCount);
        // Boxes go from 3 to 2, and after 4 s the crate is down. Moving it onto the stickman picks
        // it up: hits reset to 0, ammo returns to 5, and both the actor and its body are removed.
        press(level.boxButton);
        assertEquals(2, level.boxes);
        play(4);
        Crate crate = first(level, Crate.class);
        crate.body.setTransform(level.player.body.getPosition(), 0);
        play(.1f);
        assertEquals(0, level.player.hitCount);
        assertEquals(5, level.ammo);
        assertNull(crate.getStage());
        assertNull(body(level, crate), "the crate's body is gone too");
    }

    @Test
    void walkersTurnAtStopMarkersAndWallsAndFireAtTheStickman() {
        GameScreen2 level = open(3);
        // Walking to x 9 in level 3 brings the first walker's body to life.
        walkTo(level, 9);
        Enemy shooter = first(level, Enemy.class);
        assertTrue(shooter.body.isActive());
        float speed = Math.abs(shooter.body.getLinearVelocity().x);
        // The test relies on level 3 having a stop marker left of 8.9 and a wall right of 13.4.
        // The size of the speed is kept, and only its sign must flip at each one. The 3 s spent in
        // the stickman's line also give the walker time to hit him.
        shooter.body.setTransform(8.9f, shooter.body.getPosition().y, 0);
        play(3);
        assertEquals(speed, shooter.body.getLinearVelocity().x, .01f, "turned right at the stop marker");
        assertTrue(level.player.hitCount > 0, "the shooter fires at the stickman");
        shooter.body.setTransform(13.4f, shooter.body.getPosition().y, 0);
        play(2);
        assertEquals(-speed, shooter.body.getLinearVelocity().x, .01f, "turned left at the wall");
    }

    @Test
    void tanksFireHeavyBulletsAndPlanesPatrolAndBomb() {
        GameScreen2 level = open(3);
        // In level 3, 1.6 s is enough for the standing tank's first heavy shot.
        play(1.6f);
        assertTrue(level.fireballs.size > 0, "the standing tank fires");
        level = open(4);
        // In level 4, walking to 6 starts the tank running left, and walking to 11 activates the
        // plane's body.
        walkTo(level, 6);
        Tank tank = first(level, Tank.class);
        Body tankBody = body(level, tank);
        assertTrue(tankBody.getLinearVelocity().x < 0, "the running tank runs");
        EnemyPlane plane = first(level, EnemyPlane.class);
        walkTo(level, 11);
        assertTrue(plane.body.isActive());
        // Standing straight under the plane for 1.2 s draws a bomb. Moving onto the first bomb's x
        // then lets it strike.
        level.player.body.setTransform(plane.body.getPosition().x, 1.3f, 0);
        play(1.2f);
        assertTrue(level.activeBombs.size > 0, "the plane bombs the stickman below it");
        place(level.player.body, level.activeBombs.first().body.getPosition().x, 1.3f);
        play(.5f);
        assertTrue(level.player.hitCount > 0, "and its bombs hurt");
    }

    @Test
    void killsPayCoinsByKind() {
        GameScreen2 level = open(1);
        Enemy enemy = first(level, Enemy.class);
        // The asserts trace these shot counts to kill: walker 3, tank 6, plane 6, boss 61. Coins
        // then read 1, 2, 3 and 10, each in a level just opened.
        shoot(level, enemy.body);
        shoot(level, enemy.body);
        assertFalse(enemy.dead);
        shoot(level, enemy.body);
        assertTrue(enemy.dead);
        // Within a second the dead walker is off the stage.
        play(1);
        assertEquals(1, level.coins);
        assertNull(enemy.getStage());

        level = open(3);
        Tank tank = first(level, Tank.class);
        for (int i = 0; i < 5; i++) shoot(level, body(level, tank));
        assertFalse(tank.dead);
        shoot(level, body(level, tank));
        assertTrue(tank.dead);
        play(1);
        assertEquals(2, level.coins);

        level = open(4);
        EnemyPlane plane = first(level, EnemyPlane.class);
        walkTo(level, 11);
        // The plane's coins are counted at the kill, before it falls. The loop then waits up to
        // forty tenths of a second for it to reach the ground and leave a SecondExplosion.
        for (int i = 0; i < 6; i++) shoot(level, plane.body);
        assertTrue(plane.dead);
        assertEquals(3, level.coins);
        for (int i = 0; i < 40 && plane.getStage() != null; i++) play(.1f);
        assertNull(plane.getStage(), "it fell to the ground");
        assertFalse(all(level.worldStage, SecondExplosion.class).isEmpty());

        level = open(5);
        // In boss level 5 the exit starts active and turns inactive only once the boss dies.
        assertTrue(level.secondPortal.active, "the exit waits for the boss");
        BossEnemy boss = first(level, BossEnemy.class);
        walkTo(level, 9);
        // At x 9 the boss fires within 1.6 s, and 1.5 s later a flat shot has hit the stickman.
        play(1.6f);
        assertTrue(level.fireballs.size > 0, "the boss fires");
        play(1.5f);
        assertTrue(level.player.hitCount > 0, "a flat shot hits the stickman standing in its line");
        for (int i = 0; i < 60; i++) shoot(level, body(level, boss));
        assertFalse(boss.dead);
        shoot(level, body(level, boss));
        assertTrue(boss.dead);
        play(.1f);
        assertEquals(10, level.coins);
        assertFalse(level.secondPortal.active);
    }

    @Test
    void grenadesHurtEnemiesWithinTheBlastAndPlaneBombsHitOnContact() {
        GameScreen2 level = open(1);
        play(.5f);
        Enemy enemy = first(level, Enemy.class);
        // From 1.2 units left of the walker the grenade bursts too far away. The second throw is
        // then stopped and set down on the walker at height 1.05, so its burst reaches him.
        level.player.body.setTransform(enemy.body.getPosition().x - 1.2f, 1.3f, 0);
        play(.1f);
        press(level.grenadeButton);
        play(1.2f);
        assertFalse(enemy.dead, "the grenade burst too far away");
        level.player.body.setTransform(enemy.body.getPosition().x - .1f, 1.3f, 0);
        level.player.runLeft();
        level.player.stand();
        press(level.grenadeButton);
        level.grenades.peek().body.setLinearVelocity(0, 0);
        level.grenades.peek().body.setTransform(enemy.body.getPosition().x, 1.05f, 0);
        play(1.2f);
        assertTrue(enemy.dead);

        level = open(2);
        // A pool grenade launched at the stickman's x and exploded with category ENEMY must cost
        // the stickman exactly one hit.
        Grenade thrown = level.grenadePool.obtain();
        thrown.launch(level.player.body.getPosition().x, 1.1f, 0, 0);
        thrown.explode(CollisionCategory.ENEMY);
        play(1.1f);
        assertEquals(1, level.player.hitCount, "an enemy's grenade hurts the stickman");

        level = open(3);
        Tank tank = first(level, Tank.class);
        // A plane bomb launched at the tank's own position hits on contact and takes the tank to
        // hitStage 3.
        level.bombPool.obtain().launch(body(level, tank).getPosition().x, body(level, tank).getPosition().y, (short) 2048, (short) 64);
        play(.1f);
        assertEquals(3, tank.hitStage);
    }

    @Test
    void minesAndEzPlatformsHurtAndPlatformsFlashWhenShot() {
        GameScreen2 level = open(2);
        Mine mine = first(level, Mine.class);
        // Walking onto level 2's first mine costs one hit, removes the mine and leaves an
        // Explosion.
        walkTo(level, mine.body.getPosition().x);
        assertEquals(1, level.player.hitCount);
        assertNull(mine.getStage());
        assertFalse(all(level.worldStage, Explosion.class).isEmpty());
        // Waiting 1.2 s lets the flinch end, so the hit from the platform counts as the second.
        play(1.2f);
        Platform ez = first(level, Platform.class);
        place(level.player.body, ez.getX() + .5f, ez.getY());
        assertEquals(2, level.player.hitCount);
        level.player.body.setTransform(ez.getX() - 1, 1.3f, 0);
        play(.1f);
        MultiSpriteBullet b = level.bulletPool.obtain();
        // The bullet starts .1 left of the platform and .05 above its y, so it strikes the
        // platform. The hit lowers the platform's green to tint it red and spends the bullet, and
        // .3 s later the green is back at 1.
        b.fire(ez.getX() - .1f, ez.getY() + .05f, ez.getX() + 1, ez.getY() + .05f, 2, (short) 128, (short) 64, 1);
        level.bullets.add(b);
        play(.1f);
        assertTrue(ez.getColor().g < 1, "flashing red");
        assertFalse(b.hitData.alive);
        play(.3f);
        assertEquals(1, ez.getColor().g, .001f, "and back");
    }

    @Test
    void hitsOneToFourFlinchAndTheFifthEndsTheGame() {
        GameScreen2 level = open(1);
        // Each round hits twice, .1 s apart, and only the first hit counts. Track 4 then plays
        // hit1 to hit4, and the 1 s pause lets the flinch end before the next round.
        for (int i = 1; i <= 4; i++) {
            level.player.takeHit();
            play(.1f);
            level.player.takeHit();
            play(.1f);
            assertEquals(i, level.player.hitCount, "a second hit while flinching does not count");
            assertEquals("hit" + i, level.player.animState.getCurrent(4).getAnimation().getName());
            play(1);
        }
        assertFalse(level.player.dead);
        // The fifth hit kills the stickman, and a second later the game-over state is set.
        level.player.takeHit();
        play(.1f);
        assertTrue(level.player.dead);
        play(1);
        assertTrue(level.gameOver);
        // Restart builds a new GameScreen2 for the same level. Killing that stickman and pressing
        // home returns to the shop.
        press(level.restartButton);
        GameScreen2 replay = screen();
        assertTrue(replay != level);
        assertEquals(1, replay.level);
        replay.player.die();
        play(1);
        press(replay.homeButton);
        assertInstanceOf(ShopScreen.class, screen());
    }

    @Test
    void pauseMenuResumesReplaysOrGoesHome() {
        GameScreen2 level = open(1);
        press(level.pauseButton);
        assertTrue(level.pauseActive);
        float x = level.player.body.getPosition().x;
        // While paused, holding the touchpad must not move the body at all.
        stick(level.hudStage, 84, 0, .5f);
        assertEquals(x, level.player.body.getPosition().x, .001f, "nothing moves while paused");
        press(level.resumeButton);
        assertFalse(level.pauseActive);
        // Resuming takes the pause menu's home button off the stage.
        assertNull(level.homeButton.getStage());
        press(level.pauseButton);
        press(level.restartButton);
        GameScreen2 replay = screen();
        assertTrue(replay != level);
        press(replay.pauseButton);
        press(replay.homeButton);
        assertInstanceOf(ShopScreen.class, screen());
    }

    @Test
    void exitPortalOpensTheNextLevelOnlyFromTheHighestReached() {
        // The 7 coins saved before play must be what the shop shows after the restart at the end.
        prefs.putInteger("coins", 7);
        prefs.flush();
        GameScreen2 level = open(1);
        // A bomb is spent first, so finishing the level shows that the bomb count 2 is saved along
        // with the next level number.
        press(level.bombButton);
        walkTo(level, level.secondPortal.body.getPosition().x);
        assertTrue(level.levelComplete);
        assertEquals(2, prefs.getInteger("level"));
        assertEquals(2, prefs.getInteger("bombs"));
        press(level.resumeButton);
        assertInstanceOf(ShopScreen.class, screen());

        // Finishing level 1 again while level 2 is the highest reached leaves the saved level at
        // 2.
        level = open(1);
        walkTo(level, level.secondPortal.body.getPosition().x);
        assertEquals(2, prefs.getInteger("level"), "replaying an earlier level opens nothing");
        prefs.putInteger("level", 15);
        prefs.flush();
        level = open(15);
        // The exit of level 15 is set inactive by hand to skip the boss. Finishing it keeps the
        // saved level at 15, the last one.
        level.secondPortal.active = false;
        walkTo(level, level.secondPortal.body.getPosition().x);
        assertTrue(level.levelComplete);
        assertEquals(15, prefs.getInteger("level"), "no level after the last");

        prefs.putInteger("level", 2);
        prefs.flush();
        // A new game reads the preferences again: the shop shows 7 coins and 2 bombs, and play
        // opens the map with the stickman placed.
        restart();
        assertEquals("7", this.<ShopScreen>screen().coinLabel.getText().toString());
        assertEquals(2, this.<ShopScreen>screen().bombCount);
        press(this.<ShopScreen>screen().playButton);
        GameScreen map = screen();
        assertNotNull(map.player, "placed beside the portal of level 2");
    }
}
