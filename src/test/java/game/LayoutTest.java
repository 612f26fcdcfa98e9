/*
 * Tests the button layout editor end to end. It opens ButtonLayoutScreen from the shop, drags and
 * resizes controls, and checks which changes reach preferences through save, reset and play. It
 * then checks that the editor, the world map and a level all place their buttons from the saved
 * values.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;

import org.junit.jupiter.api.Test;

import game.core.AudioManager;
import game.core.GameAssets;

class LayoutTest extends GameTest {

    @Test
    void dragResizeSaveResetAndPlayKeepTheLayout() {
        press(this.<ShopScreen>screen().shopButton);
        ButtonLayoutScreen layout = screen();
        // The headless height is 720, so u is 24. The dragged target ends at 1280 - 384 - 200 =
        // 696 by 24 + 100 = 124, and its left handle sits at x + u = 720.
        float u = AudioManager.unit;
        drag(layout.targetButton, -200, 100);
        release(layout.uiStage);
        float x = layout.targetButton.getX(), y = layout.targetButton.getY();
        assertEquals(1280 - 16 * u - 200, x, 1);
        assertEquals(u + 100, y, 1);
        assertEquals(x + 4 * u - 3 * u, layout.targetLeftHandle.getX(), 1);
        press(layout.targetLeftHandle);
        // A press on the grow handle multiplies by 1.1 and a press on the shrink handle divides by
        // it: the target goes from 192 to 211.2, the jump button from 144 to about 130.9, and the
        // touchpad from 288 to 316.8.
        assertEquals(8 * u * 1.1f, layout.targetButton.getWidth(), .01f);
        press(layout.jumpRightHandle);
        assertEquals(6 * u / 1.1f, layout.jumpButton.getHeight(), .01f);
        Touchpad touchpad = all(layout.uiStage, Touchpad.class).first();
        press(layout.touchpadLeftHandle);
        press(layout.saveButton);
        assertEquals(x, prefs.getFloat("buttonTargetPosX"), .01f);
        assertEquals(8 * u * 1.1f, prefs.getFloat("buttonTargetWH"), .01f);
        assertEquals(6 * u / 1.1f, prefs.getFloat("buttonJumpWH"), .01f);
        assertEquals(12 * u * 1.1f, prefs.getFloat("touchpadWH"), .01f);

        press(layout.resetButton);
        assertEquals(1280 - 16 * u, layout.targetButton.getX(), .01f);
        assertEquals(8 * u, layout.targetButton.getWidth(), .01f);
        assertEquals(12 * u, touchpad.getWidth(), .01f);
        // Reset puts the defaults back on screen only; preferences still hold 696 until something
        // saves.
        assertEquals(x, prefs.getFloat("buttonTargetPosX"), .01f, "reset alone saves nothing");

        drag(layout.grenadeButton, -100, 200);
        release(layout.uiStage);
        float grenadeX = layout.grenadeButton.getX(), grenadeY = layout.grenadeButton.getY();
        press(layout.playButton);
        assertInstanceOf(ShopScreen.class, screen());
        // Play saves what is on screen, which here is the reset target at 896 together with the
        // moved grenade.
        assertEquals(1280 - 16 * u, prefs.getFloat("buttonTargetPosX"), .01f);
        assertEquals(grenadeX, prefs.getFloat("buttonGrenadePosX"), .01f);

        game.setScreen(new ButtonLayoutScreen(game, new GameAssets()));
        layout = screen();
        assertEquals(grenadeX, layout.grenadeButton.getX(), .01f);
        assertEquals(grenadeY, layout.grenadeButton.getY(), .01f);
        new LevelScreen(game, new GameAssets()).start();
        GameScreen map = screen();
        assertEquals(grenadeX, map.grenadeButton.getX(), .01f);
        assertEquals(grenadeY, map.grenadeButton.getY(), .01f);
        assertEquals(8 * u, map.shootButton.getWidth(), .01f);
        new LevelScreen(game, new GameAssets(), 1).start();
        GameScreen2 level = screen();
        assertEquals(grenadeX, level.grenadeButton.getX(), .01f);
        assertEquals(grenadeY, level.grenadeButton.getY(), .01f);
    }
}
