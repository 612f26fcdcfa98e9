/*
 * Exercises the shop screen against saved preferences. Tests write coins, counts, equipped item
 * indices and the sound flag, restart so the shop reads them, then press buttons and grid tiles.
 * They check both the on-screen state and what was written back. Item prices are stored under the
 * item kind plus index, and a stored price of 0 marks the item as owned; a restart must not
 * overwrite it. shop and attachment read the current screen and the name of a skeleton slot's
 * attachment.
 */
package game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyBoolean;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import org.junit.jupiter.api.Test;

import game.core.AdManager;
import game.core.GameAssets;
import game.entities.ShopItem;
import game.entities.Stickman;

class ShopTest extends GameTest {

    /**
     * Only valid while the shop is the current screen.
     */
    ShopScreen shop() {
        return screen();
    }

    /**
     * The slot must exist and hold an attachment, since neither the slot nor the attachment is
     * checked for null.
     */
    String attachment(Stickman s, String slot) {
        return s.skeleton.findSlot(slot).getAttachment().getName();
    }

    @Test
    void startShowsTheSavedStickmanCountsAndSound() {
        prefs.putInteger("stickman", 2);
        prefs.putInteger("cap", 3);
        prefs.putInteger("gun", 2);
        prefs.putInteger("coins", 40);
        prefs.putInteger("bombs", 7);
        prefs.putInteger("boxes", 4);
        prefs.putBoolean("soundOff", true);
        prefs.flush();
        // restart is needed because these values are read when the shop starts. Stickman 2 shows
        // the skin black1, and the cap tile's itemIndex follows the saved cap 3.
        restart();
        ShopScreen shop = shop();
        play(.2f);
        assertEquals("black1", shop.player.skeleton.getSkin().getName());
        assertEquals("cap_3", attachment(shop.player, "cap"));
        assertEquals("gun_2", attachment(shop.player, "gun"));
        assertEquals("40", shop.coinLabel.getText().toString());
        assertEquals("7", shop.bombCountLabel.getText().toString());
        assertEquals("4", shop.boxCountLabel.getText().toString());
        assertTrue(game.soundOff);
        assertEquals(3, shop.capItem.itemIndex);
    }

    @Test
    void pricesAreStoredOnTheFirstStartOnly() {
        // Prices written on the first start are cap0 0, cap1 5, gun9 400 and stickman3 100.
        // Zeroing gun9 and restarting proves that initialisation leaves prices already stored
        // alone.
        assertEquals(0, prefs.getInteger("cap0"));
        assertEquals(5, prefs.getInteger("cap1"));
        assertEquals(400, prefs.getInteger("gun9"));
        assertEquals(100, prefs.getInteger("stickman3"));
        prefs.putInteger("gun9", 0);
        prefs.flush();
        restart();
        assertEquals(0, prefs.getInteger("gun9"), "an unlocked item stays unlocked");
    }

    @Test
    void bombsAndBoxesCostFifteenCoinsUpToNine() {
        prefs.putInteger("coins", 40);
        prefs.putInteger("bombs", 8);
        prefs.flush();
        restart();
        ShopScreen shop = shop();
        // Worked trace: with 40 coins a bomb costs 15, so 40 - 15 = 25 and the count becomes 9. A
        // second bomb is refused at the cap of nine, with coins unchanged. A box then takes coins
        // to 10, and the next box is refused because 10 < 15.
        press(shop.bombButton);
        assertEquals(9, shop.bombCount);
        assertEquals(25, shop.coins);
        press(shop.bombButton);
        assertEquals(9, shop.bombCount, "no tenth bomb");
        assertEquals(25, shop.coins);
        press(shop.boxButton);
        assertEquals(4, shop.boxCount);
        assertEquals(10, shop.coins);
        press(shop.boxButton);
        assertEquals(4, shop.boxCount, "too few coins");
        assertEquals(10, shop.coins);
        // The final counts and coins are saved to preferences, and the coin label shows the new
        // total.
        assertEquals(9, prefs.getInteger("bombs"));
        assertEquals(4, prefs.getInteger("boxes"));
        assertEquals(10, prefs.getInteger("coins"));
        assertEquals("10", shop.coinLabel.getText().toString());
    }

    @Test
    void soundSwitchIsSavedAndRestored() {
        // Each toggle must survive a restart, in both directions.
        press(shop().soundButton);
        assertTrue(game.soundOff);
        restart();
        assertTrue(game.soundOff);
        press(shop().soundButton);
        assertFalse(game.soundOff);
        restart();
        assertFalse(game.soundOff);
    }

    @Test
    void rewardedAdPaysFiveCoinsOrToastsWhenNoneIsReady() {
        // The default ad manager rewards five coins, which are added and saved at once.
        press(shop().adTopButton);
        assertEquals(5, shop().coins);
        assertEquals(5, prefs.getInteger("coins"));

        // A Mockito AdManager returns false from isAdReady, so the press takes the toast path. The
        // mocked font lets the test check the drawn text. The shop is rebuilt so the new screen
        // uses both mocks.
        game.adManager = mock(AdManager.class);
        game.toastFont = mock(BitmapFont.class);
        game.setScreen(new ShopScreen(game, new GameAssets()));
        press(shop().adTopButton);
        play(.1f);
        verify(game.toastFont, atLeastOnce()).draw(any(), eq("No video to show :("), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
        assertEquals(5, shop().coins);
        // The toast lasts about two seconds. Once earlier calls are cleared, a later frame draws
        // no text with the font.
        play(2);
        clearInvocations(game.toastFont);
        play(.1f);
        verify(game.toastFont, never()).draw(any(), any(String.class), anyFloat(), anyFloat(), anyFloat(), anyInt(), anyBoolean());
    }

    @Test
    void capGridEquipsOwnedItemsAndUnlocksLockedOnes() {
        // With 20 coins, cap1 at 5 leaves 15, while cap9 stays out of reach.
        prefs.putInteger("coins", 20);
        prefs.flush();
        restart();
        ShopScreen shop = shop();
        press(shop.capItem);
        assertEquals(10, shop.itemActors.size);
        ShopItem cap1 = shop.itemActors.get(1);
        press(cap1);
        assertEquals("Unlock this item for 5 coins?", shop.unlockMessageLabel.getText().toString());
        // Unlocking both equips the cap and zeroes its price on the tile and in preferences, so
        // later taps treat it as owned.
        press(shop.unlockButton);
        assertEquals(15, shop.coins);
        assertEquals("cap_1", attachment(shop.player, "cap"));
        assertEquals(1, shop.capItem.itemIndex);
        assertEquals(0, cap1.bought);
        assertEquals(0, prefs.getInteger("cap1"));
        assertEquals(15, prefs.getInteger("coins"));
        // Tapping an owned tile equips it without the unlock dialog and saves its index under cap.
        press(shop.itemActors.get(0));
        assertEquals("cap_0", attachment(shop.player, "cap"));
        assertEquals(0, prefs.getInteger("cap"));
        press(cap1);
        assertEquals("cap_1", attachment(shop.player, "cap"));
        assertEquals(1, prefs.getInteger("cap"));

        ShopItem cap9 = shop.itemActors.get(9);
        press(cap9);
        press(shop.unlockButton);
        assertEquals("You don't have enough coins!", shop.unlockMessageLabel.getText().toString());
        assertEquals(15, shop.coins);
        // A failed unlock leaves the rewarded-ad button on stage, so more coins can be earned
        // there.
        assertNotNull(shop.adTopButton.getStage());
        // Back restores the main shop view and removes the grid tiles from the stage.
        press(shop.backButton);
        assertNotNull(shop.playButton.getStage());
        assertNull(cap9.getStage());

        // A level screen started afterwards dresses its player from the saved cap index, so the
        // choice carries into play.
        new LevelScreen(game, new GameAssets(), 1).start();
        assertEquals("cap_1", attachment(this.<GameScreen2>screen().player, "cap"));
    }

    @Test
    void gunAndStickmanGridsEquipAndReset() {
        // Worked trace: gun1 costs 25 (100 - 25 = 75) and stickman2 costs 50 (75 - 50 = 25).
        prefs.putInteger("coins", 100);
        prefs.flush();
        restart();
        ShopScreen shop = shop();
        press(shop.gunItem);
        press(shop.itemActors.get(0));
        assertEquals("gun_0", attachment(shop.player, "gun"));
        press(shop.itemActors.get(1));
        press(shop.unlockButton);
        assertEquals(75, shop.coins);
        assertEquals("gun_1", attachment(shop.player, "gun"));
        assertEquals(1, shop.gunItem.itemIndex);
        assertEquals(1, prefs.getInteger("gun"));
        // Reset rebuilds the main view, and the gun tile must still show index 1.
        press(shop.resetButton);
        assertNotNull(shop.playButton.getStage());
        assertEquals(1, shop.gunItem.itemIndex, "the rebuilt tile shows the unlocked gun");

        press(shop.stickmanItem);
        // The stickman grid has four tiles against ten for caps. Index 2 maps to the skin black1
        // and index 0 to white1, and the saved stickman value follows each tap.
        assertEquals(4, shop.itemActors.size);
        press(shop.itemActors.get(2));
        press(shop.unlockButton);
        assertEquals(25, shop.coins);
        assertEquals("black1", shop.player.skeleton.getSkin().getName());
        press(shop.itemActors.get(0));
        assertEquals("white1", shop.player.skeleton.getSkin().getName());
        assertEquals(0, prefs.getInteger("stickman"));
        press(shop.itemActors.get(2));
        assertEquals(2, prefs.getInteger("stickman"));
    }

    @Test
    void shopButtonOpensTheButtonLayout() {
        // The shop button replaces the shop with the button layout screen.
        press(shop().shopButton);
        assertInstanceOf(ButtonLayoutScreen.class, screen());
    }
}
