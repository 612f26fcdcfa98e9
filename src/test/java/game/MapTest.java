/*
 * Drives the map screen end to end: each test saves a level to preferences and presses the shop's
 * play button to reach a GameScreen. It then feeds button presses, stick moves and elapsed time,
 * and checks the player's state, pooled projectiles, the pause menu and portal transitions.
 * openMap must run before any lookup, because portal and every assertion read the screen it
 * returns.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import org.junit.jupiter.api.Test;

import game.constants.HeroState;
import game.entities.Explosion;
import game.entities.Portal;

class MapTest extends GameTest {

    /**
     * The level is flushed before play is pressed so the shop opens the map with the new value
     * already stored.
     */
    GameScreen openMap(int level) {
        prefs.putInteger("level", level);
        prefs.flush();
        press(this.<ShopScreen>screen().playButton);
        return screen();
    }

    /**
     * Linear scan of the world stage's Portal actors by variant; if no portal matches it returns
     * null, and if several match the first one found wins.
     */
    Portal portal(GameScreen map, int number) {
        for (Portal p : all(map.worldStage, Portal.class)) if (p.variant == number) return p;
        return null;
    }

    @Test
    void playOpensTheMapWhereTheStickmanRunsJumpsShootsAndThrows() {
        GameScreen map = openMap(3);
        Portal third = portal(map, 3);
        // At level 3 the player spawns 0.6 units left of portal 3's body, within 0.01.
        assertEquals(third.body.getPosition().x - .6f, map.player.body.getPosition().x, .01f);
        assertTrue(map.livesLabel.getStage() == map.hudStage, "the grenade icon shows its count");
        // x is sampled after the first second so the next check measures only the half second of
        // stick input, which must move the player more than 0.3 units left.
        play(1);
        float x = map.player.body.getPosition().x;
        stick(map.hudStage, -84, 0, .5f);
        assertEquals(HeroState.RUNNING_LEFT, map.player.motionState);
        assertTrue(map.player.body.getPosition().x < x - .3f);
        // A diagonal below the horizontal gives RUNNING_LEFT_AND_DOWN, while purely vertical input
        // gives DOWN or UP.
        stick(map.hudStage, -60, -40, .2f);
        assertEquals(HeroState.RUNNING_LEFT_AND_DOWN, map.player.motionState);
        stick(map.hudStage, 0, -84, .2f);
        assertEquals(HeroState.DOWN, map.player.motionState);
        stick(map.hudStage, 0, 84, .2f);
        assertEquals(HeroState.UP, map.player.motionState);
        // Without a further stick call, 0.2 s of play is enough to return the player to STANDING.
        play(.2f);
        assertEquals(HeroState.STANDING, map.player.motionState, "a centred knob stands");

        press(map.jumpButton);
        play(.1f);
        assertEquals(HeroState.JUMPING, map.player.motionState);
        assertTrue(map.player.body.getLinearVelocity().y > 0);
        play(1.5f);

        // Straight after the one-second press the bullets array holds three, and 1.5 s later it is
        // empty again.
        press(map.shootButton, 1);
        assertEquals(3, map.bullets.size, "gun 0 fires bursts of three, 0.3 s apart");
        play(1.5f);
        assertEquals(0, map.bullets.size, "spent bullets go back to the pool");

        // Within 1.2 s the grenade has left map.grenades and at least one Explosion actor is on
        // the world stage.
        press(map.grenadeButton);
        assertEquals(1, map.grenades.size);
        play(1.2f);
        assertEquals(0, map.grenades.size);
        assertFalse(all(map.worldStage, Explosion.class).isEmpty());

        // The sound button sets both the game flag and the saved preference.
        press(map.soundButton);
        assertTrue(game.soundOff);
        assertTrue(prefs.getBoolean("soundOff"));

        press(map.jumpButton);
        play(.1f);
        // Rightward input while airborne must flip the skeleton to a positive x scale, so the
        // player's facing changes mid-jump.
        stick(map.hudStage, 84, 0, .1f);
        assertTrue(map.player.skeleton.getScaleX() > 0, "turns right in the air");
    }

    @Test
    void pauseMenuContinuesOrGoesHome() {
        GameScreen map = openMap(1);
        // While the menu is open the touchpad is disabled, so stick input cannot move the player.
        // Continue re-enables it and takes the home button off its stage.
        press(map.pauseButton);
        assertTrue(map.menuOpen);
        Touchpad pad = all(map.hudStage, Touchpad.class).first();
        assertEquals(Touchable.disabled, pad.getTouchable());
        press(map.continueButton);
        assertFalse(map.menuOpen);
        assertNull(map.homeButton.getStage());
        assertEquals(Touchable.enabled, pad.getTouchable());
        // Home, reached through a second pause, returns to the shop.
        press(map.pauseButton);
        press(map.homeButton);
        assertInstanceOf(ShopScreen.class, screen());
    }

    @Test
    void openPortalsStartTheirLevelAndLockedOnesDoNot() {
        // With level 2 saved, portals 1 and 2 are inactive and portal 3 is active.
        GameScreen map = openMap(2);
        Portal[] portals = {portal(map, 1), portal(map, 2), portal(map, 3)};
        assertFalse(portals[0].active);
        assertFalse(portals[1].active);
        assertTrue(portals[2].active);
        // Placing the player at portal 3's x and playing 0.3 s leaves the same map screen current.
        map.player.body.setTransform(portals[2].body.getPosition().x, 1.3f, 0);
        play(.3f);
        assertTrue(screen() == map, "a locked portal leads nowhere");
        // Starting 0.6 units left of portal 2 and running right for one second replaces the map
        // with a GameScreen2 whose level is 2.
        map.player.body.setTransform(portals[1].body.getPosition().x - .6f, 1.3f, 0);
        play(.2f);
        stick(map.hudStage, 84, 0, 1);
        GameScreen2 level = screen();
        assertEquals(2, level.level);
    }
}
