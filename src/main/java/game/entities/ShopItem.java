/*
 * A touchable shop entry that shows one sprite from atlas regions named by a prefix plus an index.
 * setItemIndex picks the sprite and loadPurchased fills bought, both of which the touch listeners
 * read. addSelectListener changes the player's skin, while attach swaps a skeleton slot's
 * attachment. When bought is 0, either listener pulses this item, removes the shop's unlock, back
 * and ad widgets, and saves the choice to the "StickmanData" preferences. Any other bought value
 * hands the item to the screen's addUnlockButton.
 */
package game.entities;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.Iterator;

import game.ShopScreen;

public class ShopItem extends Actor {

    public Label label;

    /**
     * Preferences file that the listeners write the chosen item to, flushing at once.
     */
    Preferences prefs = Gdx.app.getPreferences("StickmanData");
    public int itemIndex;
    TextureRegion[] regions;
    Sprite sprite;
    ShopScreen game;
    public String itemPrefix;
    /**
     * A value of 0 sends a touch down the equip path, and any other value sends it to the unlock
     * button.
     */
    public int bought;

    public ShopItem(ShopScreen game, TextureAtlas atlas, String itemPrefix) {
        this.game = game;
        this.itemPrefix = itemPrefix;


        // The loop runs once per region in the whole atlas, looking up itemPrefix0, itemPrefix1
        // and so on. findRegion gives null for names that do not exist, and the atlas must hold at
        // most 100 regions to fit the array.
        regions = new TextureRegion[100];
        for (int i = 0; i < atlas.getRegions().size; i++)
            regions[i] = atlas.findRegion(itemPrefix + i);
        sprite = new Sprite(regions[0]);
    }

    /**
     * Inside the anonymous listeners, this is the listener itself, so they call asItem to reach
     * the ShopItem.
     */
    public ShopItem asItem(){
        return this;
    }

    public Integer loadPurchased (String prefix) {

        // A missing key reads as 0, so an item that was never stored behaves as bought == 0.
        bought = prefs.getInteger(prefix, 0);
        return bought;
    }



    public void addSelectListener() {
        // Add the selector listener and the unlock button
        // if the item is not yet unlocked
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (bought == 0){
                    if (!game.game.soundOff) {
                        game.game.clickSound.play();
                    }
                    game.player.animState.setAnimation(1, "shoot", false);
                    // Clears the actions of each item in itemActors, ending their pulses, so among
                    // them only this item keeps pulsing.
                    Iterator iterator = game.itemActors.iterator();
                    while (iterator.hasNext()) { // iterate on each actor in the array list and clear its actions
                        ShopItem actor = (ShopItem)  iterator.next();
                        actor.clearActions();
                    }
                    asItem().setOrigin(Align.center);
                    // Scales between 1.1 and 0.9 every 0.5 s around its center until its actions
                    // are cleared.
                    asItem().addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f),
                            scaleTo(0.9f, 0.9f, 0.5f))));

                    System.out.println("itemNumber " + itemIndex);

                    if(game.unlockButton != null) game.unlockButton.remove();
                    if(game.backButton != null) game.backButton.remove();
                    if(game.unlockMessageLabel != null) game.unlockMessageLabel.remove();

                    if(game.adRewardLabel != null) game.adRewardLabel.remove();
                    if(game.adTopButton != null) game.adTopButton.remove();


                    // Indices 0 to 3 pick skins "white1", "white2", "black1" and "black2". Any
                    // other index leaves the skin unchanged but is still saved as the stickman
                    // level.
                    if (itemIndex == 0) {
                        game.player.skeleton.setSkin("white1");
                    }
                    else if (itemIndex == 1){
                        game.player.skeleton.setSkin("white2");
                    }
                    else if (itemIndex == 2){
                        game.player.skeleton.setSkin("black1");
                    }
                    else if (itemIndex == 3){
                        game.player.skeleton.setSkin("black2");
                    }

                    game.stickmanLevel = itemIndex;
                    prefs.putInteger("stickman", game.stickmanLevel);
                    prefs.flush(); // Always flush after altering a preference





                } else game.addUnlockButton(asItem());

                // InputListener's touchDown returns false, so the touch is not claimed and this
                // listener gets no touchUp or drag for it.
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
        // itemIndex must fall within the 100-slot array and name a region that exists.
        sprite = new Sprite(regions[itemIndex]);

    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public void saveInt(String name, int num) {
        prefs.putInteger(name, num);
        prefs.flush();
    }

    /**
     * Follows the same touch flow as addSelectListener, but instead of a skin it sets slotName's
     * attachment to attachmentName plus itemIndex, updates item's sprite to match, and saves
     * itemIndex under the key slotName.
     */
    public void attach(String slotName, String attachmentName, ShopItem item) {
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (bought == 0) {
                    if (!game.game.soundOff) {
                        game.game.clickSound.play();
                    }
                    game.player.animState.setAnimation(1, "shoot", false);
                    Iterator iterator = game.itemActors.iterator();
                    while (iterator.hasNext()) { // iterate on each actor in the array list and clear its actions
                        ShopItem actor = (ShopItem) iterator.next();
                        actor.clearActions();
                    }
                    asItem().setOrigin(Align.center);
                    asItem().addAction(forever(sequence(scaleTo(1.1f, 1.1f, 0.5f),
                            scaleTo(0.9f, 0.9f, 0.5f))));

                    System.out.println("itemNumber " + itemIndex);

                    if(game.unlockButton != null) game.unlockButton.remove();
                    if(game.backButton != null) game.backButton.remove();
                    if(game.unlockMessageLabel != null) game.unlockMessageLabel.remove();

                    if(game.adRewardLabel != null) game.adRewardLabel.remove();
                    if(game.adTopButton != null) game.adTopButton.remove();


                    // Example: attachmentName "gun_" with itemIndex 3 gives attachment "gun_3" and
                    // stores 3 under the slot key "gun".
                    if (attachmentName == "cap_") {
                        // Keeps the screen's shown cap item and capLevel in step with the choice,
                        // and the gun branch below does the same for gunItem and gunLevel.
                        game.capItem.setItemIndex(itemIndex);
                        game.capLevel = itemIndex;

                    } else if (attachmentName == "gun_") {
                        game.gunItem.setItemIndex(itemIndex);
                        game.gunLevel = itemIndex;
                    }

                    System.out.println("attachmentName+itemNumber " + attachmentName+itemIndex);
                    game.player.skeleton.setAttachment(slotName, attachmentName + itemIndex);
                    item.setItemIndex(itemIndex);

                    // Keyed by slot name, so a later choice for the same slot overwrites this
                    // value.
                    prefs.putInteger(slotName, itemIndex);
                    prefs.flush(); // Always flush after altering a preference
                } else game.addUnlockButton(asItem());
                return super.touchDown(event, x, y, pointer, button);
            }

        });

    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
