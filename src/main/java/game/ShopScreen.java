/*
 * Runs the shop and main-menu screen. It loads coins, bomb and box counts, equipped cosmetic
 * levels and the sound setting from the "StickmanData" preferences, shows the stickman on a world
 * stage, and places every button on a pixel-sized UI stage. Tap listeners change these fields and
 * write them straight back to preferences. The main layout (play, shop and ad buttons plus three
 * category tiles) and a per-category 4x4 item grid replace each other by removing and re-adding
 * actors, while the top row of bomb, box, sound and coin widgets stays throughout. addUnlockButton
 * spends coins to equip an item, and rewarded ads add coins through onRewarded.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import game.core.AdListener;
import game.core.Assets;
import game.core.AudioManager;
import game.core.GameAssets;
import game.core.Toast;
import game.entities.BackgroundActor;
import game.entities.ButtonActor;
import game.entities.CoinIcon;
import game.entities.ShopItem;
import game.entities.Stickman;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Also registers itself as the ad listener, so reward callbacks arrive on this screen and change
 * its coin total.
 */
public class ShopScreen implements Screen, AdListener {

    /**
     * Labels that show counts, costs and prompt text. Handlers update them with setText instead of
     * rebuilding them, so they must exist before any purchase or reward fires.
     */
    public Label bombCountLabel = null;
    public Label adRewardLabel = null;
    public Label coinLabel = null;
    public Label boxCountLabel = null;
    public Label bombCostLabel = null;
    public Label boxCostLabel = null;
    public Label unlockMessageLabel = null;
    /**
     * Category tile that opens the stickman grid. It is recreated by addItemButtons each time the
     * main layout returns.
     */
    public ShopItem stickmanItem = null;
    /**
     * Preferences store shared by every handler. Each write is followed by flush so that changes
     * survive a restart.
     */
    Preferences prefs;
    /**
     * Category tiles for caps and guns. unlock handling also changes which index they display.
     */
    public ShopItem capItem = null;
    public ShopItem gunItem = null;
    /**
     * Buttons that other classes can reach. Each field holds only the newest instance; older ones
     * are detached with remove() before a replacement is made.
     */
    public ButtonActor
    adTopButton = null,
    unlockButton = null,
    backButton = null;
    /**
     * Screen-local buttons. The layout methods null-check them before removal because some exist
     * only after a given layout has been built once.
     */
    ButtonActor
    adBottomButton = null,
    playButton = null,
    soundButton = null,
    bombButton = null,
    boxButton = null,
    resetButton = null,
    extraButton = null,
    shopButton=null;
    /**
     * Icon whose pulse marks every coin change. It anchors coinLabel beneath it.
     */
    CoinIcon coinIcon = null;
    public Stage worldStage, uiStage;
    /**
     * Shared application object. It supplies the ad manager, music, sounds, fonts, sprite batches,
     * the layout unit and screen switching.
     */
    public AudioManager game;
    public Stickman player;
    boolean firstStart;
    /**
     * Current counts mirrored in preferences. Every change to them is paired with putInteger and
     * flush.
     */
    public int bombCount,coins;
    /**
     * Price of one bomb, deducted only when coins cover it and the count is below 9.
     */
    int bombCost=15;
    public int boxCount;
    /**
     * Price of one box, with the same cap of 9 as bombs.
     */
    int boxCost=15;
    /**
     * Coins granted per rewarded ad. It is also shown as the "+5" caption under each ad button.
     */
    int rewardAmount = 5;
    /**
     * Equipped index per category. Each selects the pulsing grid cell and the picture on the
     * category tile, and is saved under the keys "cap", "gun" and "stickman".
     */
    public int capLevel, gunLevel,stickmanLevel;
    /**
     * Grid items currently on stage. They are kept so that the next layout switch can remove them
     * and clearActions can stop their pulse.
     */
    public Array<ShopItem> itemActors = new Array<ShopItem>();
    /**
     * Captions tied to grid cells and ad buttons. They are removed together with the grid so that
     * no stray numbers remain.
     */
    public Array<Label> labelActors = new Array<Label>();
    InputMultiplexer inputMultiplexer;
    ExtendViewport viewport;
    private Toast.ToastConfig toastConfig;
    /**
     * Pending toasts in creation order. render removes expired ones only from the front of this
     * list.
     */
    private final List<Toast> toasts;
    GameAssets assets;

    /**
     * Prepares all state before the first frame. Preferences are read first because the music,
     * skin and every label depend on them. The stages come next, and the three layout methods
     * last, since they position actors from uiStage size and game.unit.
     */
    public ShopScreen(AudioManager game, GameAssets assets) {
        // The same store name must be used wherever these keys are read, or the values would fall
        // back to their defaults.
        prefs = Gdx.app.getPreferences("StickmanData");
        toasts = new LinkedList<>();
        Gdx.input.setCatchBackKey(false);
        // Directs ad callbacks here. onRewarded then uses coinLabel and coinIcon, which only exist
        // after addShopButtons has run.
        game.adManager.setListener(this);
        this.game = game;
        this.assets = assets;

        toastConfig = new Toast.ToastConfig.ToastConfigBuilder()
                .font(game.toastFont)

                .build();


        // load settings
        firstStart = prefs.getBoolean("firstStart", true);
        // On a fresh install the price table is written once, and initPreferences then sets
        // "firstStart" to false.
        if (firstStart)
            initPreferences();

        // The music starts only when sound is on. Looping is set here, at the first start.
        game.soundOff= prefs.getBoolean("soundOff",false);
        if(!game.soundOff) {
            game.music.setLooping(true);
            game.music.play();
        }
        // Missing keys fall back to level 0, 3 bombs, 3 boxes and 0 coins.
        capLevel = prefs.getInteger("cap", 0);
        gunLevel = prefs.getInteger("gun", 0);
        stickmanLevel = prefs.getInteger("stickman", 0);
        bombCount=prefs.getInteger("bombs",3);
        boxCount=prefs.getInteger("boxes",3);
        coins = prefs.getInteger("coins",0);
        // viewport
        viewport = new ExtendViewport(game.WORLD_WIDTH, game.WORLD_HEIGHT);

        // create stages
        worldStage = new Stage(viewport, game.worldBatch);
        // The UI stage uses a ScreenViewport, so its width and height are in pixels and match the
        // game.unit-based layout. The world stage instead uses fixed world units.
        uiStage = new Stage(new ScreenViewport(), game.batch);
        // Only uiStage is added as a processor, so actors on worldStage never receive taps.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(uiStage);
        // Replaces any previous input processor, which cuts off input to the screen that was shown
        // before.
        Gdx.input.setInputProcessor(inputMultiplexer);

        // create actors and add them to the stages

        BackgroundActor  back = new BackgroundActor();
        // The background is twice the stage height wide and is centred. For a 1000x600 stage it is
        // 1200x600 at x = 500 - 600 = -100, so it spans -100 to 1100 and covers the wider screen.
        back.setSize(uiStage.getHeight()*2,uiStage.getHeight());
        back.setPosition(uiStage.getWidth()/2-uiStage.getHeight(), 0);
        uiStage.addActor(back);

        player = new Stickman();
        // Clears these two skeleton slots so that the shop figure is drawn without them.
        player.skeleton.setAttachment("health_r",null);
        player.skeleton.setAttachment("health_b",null);
        // Centres the figure in world units, shifted 1.2 units left and raised 0.6 units.
        player.setPosition(worldStage.getWidth()/2-1.2f, 0.6f);
        worldStage.addActor(player);

        // Maps the saved level 0 to 3 to a skin name. Any other value leaves the skeleton's
        // current skin in place.
        if(stickmanLevel==0)
            player.skeleton.setSkin("white1");
        else if(stickmanLevel==1)
            player.skeleton.setSkin("white2");
        else if(stickmanLevel==2)
            player.skeleton.setSkin("black1");
        else if(stickmanLevel==3)
            player.skeleton.setSkin("black2");
        // Track 0 loops the idle pose. The buttons play "shoot" on track 1, so that shot runs once
        // over the stand pose.
        player.animState.setAnimation(0, "stand", true);
        // Builds the main layout, the persistent top row and the category tiles, in that order.
        addActionButtons();
        addShopButtons();
        addItemButtons();
        // Starts a chain of five methods that each print 0 to 9 to standard output.
        warmUp1();
    }

    /**
     * Places an ad button at the given pixel rectangle and assigns it to adTopButton. It is used
     * by the main layout and by the "not enough coins" branch of the unlock prompt.
     */
    public void addAdButton(float x,float y,float width,float height){

        adTopButton = new ButtonActor();
        adTopButton.setupAd();
        adTopButton.setSize(width,height);
        adTopButton.setPosition(x,y);

        adTopButton.addListener(new InputListener() {
            // Showing an ad does not grant coins here; coins arrive later through onRewarded if
            // the ad manager reports a reward.
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {



                if (game.adManager.isAdReady()) {
                    game.adManager.showAd();

                } else {
                    showToast("No video to show :(");
                }
                // InputListener.touchDown returns false by default, so the touch is not claimed
                // and no touchUp follows for this listener.
                return super.touchDown(event, x, y,  pointer, button);
            }
        });

        uiStage.addActor(adTopButton);

        // A caption under the button, offset half a button height downward, shows the reward
        // amount.
        adRewardLabel = new Label("+"+rewardAmount, game.font);
        adRewardLabel.setSize(adTopButton.getWidth(),adTopButton.getHeight());
        adRewardLabel.setPosition(adTopButton.getX(), adTopButton.getY()-adTopButton.getHeight()/2);
        adRewardLabel.setAlignment(Align.center);
        // The caption ignores touches, so taps over it still reach the actors beneath it.
        adRewardLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(adRewardLabel);
        // The caption is registered in labelActors so that grid rebuilds and the back button
        // remove it.
        labelActors.add(adRewardLabel);
    }

    @Override
    public void dispose() {
        // Disposing the stages releases their actors' resources. The shared batches passed in from
        // game are not disposed here.
        worldStage.dispose();
        uiStage.dispose();
    }
    /**
     * Lays out three 4x4-unit category tiles in a row at height 13 units. Their x offsets of -6.5,
     * -2 and +2.5 units from centre leave 0.5-unit gaps. Each tile shows the item at its saved
     * level, and a tap swaps the main view for that category's grid.
     */
    public void addItemButtons() {

        stickmanItem = new ShopItem(this, Assets.stickmanAtlas,"stickman");
        // The tile shows the equipped stickman index, so it matches the skin on the figure.
        stickmanItem.setItemIndex(stickmanLevel);
        stickmanItem.setSize(4 * game.unit, 4 * game.unit);
        stickmanItem.setPosition(uiStage.getWidth() / 2 - 6.5f * game.unit, 13 * game.unit);
        stickmanItem.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Removes all three tiles and any unlock UI before building the grid, because the
                // grid reuses this screen area. The rebuild method removes the action buttons
                // itself.
                if (!game.soundOff)
                    game.clickSound.play();
                player.animState.setAnimation(1, "shoot", false);
                if (stickmanItem != null)
                    stickmanItem.remove();
                if (capItem != null)
                    capItem.remove();
                if (gunItem != null)
                    gunItem.remove();
                if (unlockButton != null)
                    unlockButton.remove();
                if (backButton != null)
                    backButton.remove();
                if (unlockMessageLabel != null)
                    unlockMessageLabel.remove();
                rebuildStickmanItems();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(stickmanItem);

        // The cap tile has the same layout as the stickman tile, one tile width plus a gap further
        // right.
        capItem = new ShopItem(this,Assets.capAtlas, "cap");
        capItem.setItemIndex(capLevel);
        capItem.setSize(4 * game.unit, 4 * game.unit);
        capItem.setPosition(uiStage.getWidth() / 2 - 2 * game.unit, 13 * game.unit);
        capItem.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same teardown as the stickman tile, then the cap grid is built.
                if (!game.soundOff)
                    game.clickSound.play();
                player.animState.setAnimation(1, "shoot", false);
                if (stickmanItem != null)
                    stickmanItem.remove();
                if (capItem != null)
                    capItem.remove();
                if (gunItem != null)
                    gunItem.remove();
                if (unlockButton != null)
                    unlockButton.remove();
                if (backButton != null)
                    backButton.remove();
                if (unlockMessageLabel != null)
                    unlockMessageLabel.remove();
                rebuildCapItems();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(capItem);

        // The gun tile sits rightmost, ending 6.5 units right of centre.
        gunItem = new ShopItem(this,Assets.gunAtlas, "gun");
        gunItem.setItemIndex(gunLevel);
        gunItem.setSize(4 * game.unit, 4 * game.unit);
        gunItem.setPosition(uiStage.getWidth() / 2 + 2.5f * game.unit, 13 * game.unit);
        gunItem.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Same teardown, then the gun grid is built.
                if (!game.soundOff){
                    game.clickSound.play();
                }

                player.animState.setAnimation(1, "shoot", false);
                if (stickmanItem != null)
                    stickmanItem.remove();
                if (capItem != null)
                    capItem.remove();
                if (gunItem != null)
                    gunItem.remove();
                if (unlockButton != null)
                    unlockButton.remove();
                if (backButton != null)
                    backButton.remove();
                if (unlockMessageLabel != null)
                    unlockMessageLabel.remove();
                rebuildGunItems();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(gunItem);

    }
    /**
     * Replaces the main layout with a cap grid. It removes the action and ad buttons and all
     * tracked items and labels, then fills a 4x4 grid row by row. Cell (0,0) becomes a reset
     * button, cell (1,0) an ad button, and the remaining cells take cap items in atlas order.
     */
    public void rebuildCapItems() {
        if (resetButton != null)
            resetButton.remove();
        if (playButton != null)
            playButton.remove();
        if (shopButton != null)
            shopButton.remove();
        if (extraButton != null)
            extraButton.remove();
        if (adTopButton != null)
            adTopButton.remove();
        if (adBottomButton != null)
            adBottomButton.remove();
        // Both arrays are emptied after removal, so the new grid starts from an empty tracking
        // list.
        for (ShopItem t : itemActors)
            t.remove();
        for (Label t : labelActors)
            t.remove();
        itemActors.clear();
        labelActors.clear();

        // itemCount counts only item cells, so the two button cells do not use up item indices.
        int itemCount = 0;
        // Rows go upward because y grows with starty. Cells are 5 units apart and 4 units wide,
        // leaving 1-unit gaps.
        for (int starty = 0; starty < 4; starty++) {
            for (int startx = 0; startx < 4; startx++) {

                if(startx==0&&starty==0){

                    resetButton = new ButtonActor();
                    resetButton.setupReset();
                    resetButton.setSize(4* game.unit,4* game.unit);
                    // Cell (0,0) sits at x = width/2 - 4 units and y = 8 units.
                    resetButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    uiStage.addActor(resetButton);
                    // Reset returns to the main layout. It removes the grid, the ad and unlock UI
                    // and tracked actors, then calls addActionButtons and addItemButtons. The top
                    // row was never removed and stays.
                    resetButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!game.soundOff)
                                game.clickSound.play();
                            player.animState.setAnimation(1,"shoot",false);

                            if(resetButton!=null)
                                resetButton.remove();
                            if(adBottomButton!=null)
                                adBottomButton.remove();
                            if(unlockButton!=null)
                                unlockButton.remove();
                            if (backButton != null)
                                backButton.remove();
                            if (unlockMessageLabel != null)
                                unlockMessageLabel.remove();
                            if (adTopButton != null)
                                adTopButton.remove();

                            for (ShopItem t : itemActors)
                                t.remove();
                            for (Label t : labelActors)
                                t.remove();
                            itemActors.clear();
                            labelActors.clear();
                            addActionButtons();
                            addItemButtons();

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    // The continue keeps itemCount at 0, so the first cap fills cell (2,0).
                    continue;
                }
                else if(startx == 1 && starty == 0){

                    // A 4x4-unit ad button in cell (1,0) with the same ad-or-toast behaviour as
                    // the top ad button.
                    adBottomButton = new ButtonActor();
                    adBottomButton.setupAd();
                    adBottomButton.setSize(4* game.unit,4* game.unit);
                    adBottomButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    adBottomButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            if (game.adManager.isAdReady()) {
                                game.adManager.showAd();
                            } else {
                                showToast("No video to show :(");
                            }
                            return super.touchDown(event, x, y,  pointer, button);
                        }
                    });
                    uiStage.addActor(adBottomButton);
                    Label labelAd = new Label("+"+rewardAmount,game.font);
                    labelAd.setSize(adBottomButton.getWidth(),adBottomButton.getHeight());
                    labelAd.setPosition(adBottomButton.getX(), adBottomButton.getY()-adBottomButton.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    // Its caption is tracked so that the next switch removes it.
                    labelActors.add(labelAd);
                    continue;
                }
                // For a cell, x = width/2 - 4u + 5u*startx and y = 8u + 5u*starty. For example,
                // item 0 goes to (2,0) at width/2 + 6u, 8u, and item 2 goes to (0,1) at width/2 -
                // 4u, 13u.
                ShopItem item = new ShopItem(this,Assets.capAtlas, "cap");
                item.setItemIndex(itemCount);
                // Reads the stored value under "cap" plus the index. A positive value is shown as
                // a caption and is used as the price by the unlock prompt.
                int bought=item.loadPurchased("cap"+itemCount);
                item.attach("cap","cap_",item);

                item.setSize(4 * game.unit, 4 * game.unit);
                item.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);

                uiStage.addActor(item);
                // The equipped cap pulses between 1.1 and 0.9 scale every half second. Setting the
                // origin to centre makes it grow in place rather than from a corner.
                if (itemCount == capLevel) {
                    item.setOrigin(Align.center);
                    item.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
                }
                // Items whose stored value is 0 get no caption; unlock writes 0 for an item once
                // it is bought.
                if(bought>0){
                    Label labelAd = new Label(""+bought,game.font);
                    item.label=labelAd;
                    labelAd.setSize(item.getWidth(),item.getHeight());
                    labelAd.setPosition(item.getX(), item.getY()-item.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    labelActors.add(labelAd);
                }

                itemActors.add(item);
                itemCount++;
                // With 16 cells minus 2 button cells, at most 14 caps fit. The inner break stops
                // at the last atlas region.
                if (itemCount >= Assets.capAtlas.getRegions().size) {
                    break;
                }
            }
            // The outer check repeats the test so that the row loop also ends once the last item
            // is placed.
            if (itemCount >= Assets.capAtlas.getRegions().size) {
                break;
            }
        }
    }
    /**
     * Same grid layout as rebuildCapItems, but filled from the gun atlas and highlighting
     * gunLevel.
     */
    public void rebuildGunItems() {
        if (resetButton != null)
            resetButton.remove();
        if (playButton != null)
            playButton.remove();
        if (shopButton != null)
            shopButton.remove();
        if (extraButton != null)
            extraButton.remove();
        if (adTopButton != null)
            adTopButton.remove();
        if (adBottomButton != null)
            adBottomButton.remove();

        // Tracked items and labels from the previous view are detached and forgotten before the
        // new grid is built.
        for (ShopItem t : itemActors)
            t.remove();
        for (Label t : labelActors)
            t.remove();
        itemActors.clear();
        labelActors.clear();

        int itemCount = 0;
        for (int starty = 0; starty < 4; starty++) {
            for (int startx = 0; startx < 4; startx++) {

                // Cell (0,0): the reset button back to the main layout.
                if(startx==0&&starty==0){

                    resetButton = new ButtonActor();
                    resetButton.setupReset();
                    resetButton.setSize(4* game.unit,4* game.unit);
                    resetButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    uiStage.addActor(resetButton);
                    // Tears down the gun grid and unlock UI, then restores the play, shop and ad
                    // row and the three category tiles.
                    resetButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!game.soundOff)
                                game.clickSound.play();
                            player.animState.setAnimation(1,"shoot",false);

                            if(resetButton!=null)
                                resetButton.remove();
                            if(adBottomButton!=null)
                                adBottomButton.remove();
                            if(unlockButton!=null)
                                unlockButton.remove();
                            if (backButton != null)
                                backButton.remove();
                            if (unlockMessageLabel != null)
                                unlockMessageLabel.remove();
                            if (adTopButton != null)
                                adTopButton.remove();

                            for (ShopItem t : itemActors)
                                t.remove();
                            for (Label t : labelActors)
                                t.remove();
                            itemActors.clear();
                            labelActors.clear();
                            addActionButtons();
                            addItemButtons();

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    continue;
                }
                else if(startx == 1 && starty == 0){

                    adBottomButton = new ButtonActor();
                    adBottomButton.setupAd();
                    adBottomButton.setSize(4* game.unit,4* game.unit);
                    adBottomButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    adBottomButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            if (game.adManager.isAdReady()) {
                                game.adManager.showAd();
                            } else {
                                showToast("No video to show :(");
                            }
                            return super.touchDown(event, x, y,  pointer, button);
                        }
                    });
                    uiStage.addActor(adBottomButton);
                    Label labelAd = new Label("+"+rewardAmount,game.font);
                    labelAd.setSize(adBottomButton.getWidth(),adBottomButton.getHeight());
                    labelAd.setPosition(adBottomButton.getX(), adBottomButton.getY()-adBottomButton.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    labelActors.add(labelAd);
                    continue;
                }
                ShopItem item = new ShopItem(this,Assets.gunAtlas, "gun");
                item.setItemIndex(itemCount);
                // Reads the gun's stored value under "gun" plus the index.
                int bought=item.loadPurchased("gun"+itemCount);
                // Copies the stored value onto the item; the unlock listener reads item.bought as
                // the price and subtracts it.
                item.bought=bought;
                item.attach("gun","gun_", item);

                item.setSize(4 * game.unit, 4 * game.unit);
                item.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);

                uiStage.addActor(item);
                // The gun at the saved level pulses to mark it as equipped.
                if (itemCount == gunLevel) {
                    item.setOrigin(Align.center);
                    item.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
                }
                if(bought>0){
                    Label labelAd = new Label(""+bought,game.font);
                    item.label=labelAd;
                    labelAd.setSize(item.getWidth(),item.getHeight());
                    labelAd.setPosition(item.getX(), item.getY()-item.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    labelActors.add(labelAd);
                }

                itemActors.add(item);
                itemCount++;
                // Stops once every gun region has a cell, so at most 14 guns are shown.
                if (itemCount >= Assets.gunAtlas.getRegions().size) {
                    break;
                }
            }
            if (itemCount >= Assets.gunAtlas.getRegions().size) {
                break;
            }
        }
    }
    /**
     * Same grid layout as the other rebuild methods, filled from the stickman atlas. Its items get
     * addSelectListener instead of an attach call.
     */
    public void rebuildStickmanItems() {
        if (resetButton != null)
            resetButton.remove();
        if (playButton != null)
            playButton.remove();
        if (shopButton != null)
            shopButton.remove();
        if (extraButton != null)
            extraButton.remove();
        if (adTopButton != null)
            adTopButton.remove();
        if (adBottomButton != null)
            adBottomButton.remove();

        // Detaches the previous items and captions so that only this grid's actors stay tracked.
        for (ShopItem t : itemActors)
            t.remove();
        for (Label t : labelActors)
            t.remove();
        itemActors.clear();
        labelActors.clear();

        int itemCount = 0;
        for (int starty = 0; starty < 4; starty++) {
            for (int startx = 0; startx < 4; startx++) {

                // Cell (0,0): reset to the main layout.
                if(startx==0&&starty==0){

                    resetButton = new ButtonActor();
                    resetButton.setupReset();
                    resetButton.setSize(4* game.unit,4* game.unit);
                    resetButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    uiStage.addActor(resetButton);
                    // Removes the grid and the unlock and ad UI, then rebuilds the main layout and
                    // the category tiles.
                    resetButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (!game.soundOff)
                                game.clickSound.play();
                            player.animState.setAnimation(1,"shoot",false);

                            if(resetButton!=null)
                                resetButton.remove();
                            if(adBottomButton!=null)
                                adBottomButton.remove();
                            if(unlockButton!=null)
                                unlockButton.remove();
                            if (backButton != null)
                                backButton.remove();
                            if (unlockMessageLabel != null)
                                unlockMessageLabel.remove();
                            if (adTopButton != null)
                                adTopButton.remove();

                            for (ShopItem t : itemActors)
                                t.remove();
                            for (Label t : labelActors)
                                t.remove();
                            itemActors.clear();
                            labelActors.clear();
                            addActionButtons();
                            addItemButtons();

                            return super.touchDown(event, x, y, pointer, button);
                        }
                    });
                    continue;
                }
                else if(startx == 1 && starty == 0){

                    adBottomButton = new ButtonActor();
                    adBottomButton.setupAd();

                    adBottomButton.setSize(4* game.unit,4* game.unit);
                    adBottomButton.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);
                    adBottomButton.addListener(new InputListener() {
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                            if (game.adManager.isAdReady()) {
                                game.adManager.showAd();
                            } else {
                                showToast("No video to show :(");
                            }
                            return super.touchDown(event, x, y,  pointer, button);
                        }
                    });
                    uiStage.addActor(adBottomButton);
                    Label labelAd = new Label("+"+rewardAmount,game.font);
                    labelAd.setSize(adBottomButton.getWidth(),adBottomButton.getHeight());
                    labelAd.setPosition(adBottomButton.getX(), adBottomButton.getY()-adBottomButton.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    labelActors.add(labelAd);
                    continue;
                }
                ShopItem item = new ShopItem(this,Assets.stickmanAtlas, "stickman");
                item.setItemIndex(itemCount);
                // Reads the stored value under "stickman" plus the index and shows it as a caption
                // when positive.
                int bought=item.loadPurchased("stickman"+itemCount);
                item.addSelectListener();

                item.setSize(4 * game.unit, 4 * game.unit);
                item.setPosition(uiStage.getWidth() / 2 - 4 * game.unit + 5 * game.unit * startx, 8 * game.unit + 5 * game.unit * starty);

                uiStage.addActor(item);
                // Highlights the equipped stickman, which matches the skin set in the constructor.
                if (itemCount == stickmanLevel) {
                    item.setOrigin(Align.center);
                    item.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));
                }
                if(bought>0){
                    Label labelAd = new Label(""+bought,game.font);
                    item.label=labelAd;
                    labelAd.setSize(item.getWidth(),item.getHeight());
                    labelAd.setPosition(item.getX(), item.getY()-item.getHeight()/2);
                    labelAd.setAlignment(Align.center);
                    labelAd.setTouchable(Touchable.disabled);
                    uiStage.addActor(labelAd);
                    labelActors.add(labelAd);
                }

                itemActors.add(item);
                itemCount++;
                // With the four-entry price table, a four-region atlas fills cells (2,0), (3,0),
                // (0,1) and (1,1).
                if (itemCount >= Assets.stickmanAtlas.getRegions().size) {
                    break;
                }
            }
            if (itemCount >= Assets.stickmanAtlas.getRegions().size) {
                break;
            }
        }
    }
    @Override
    public void hide() {

    }

    /**
     * Builds the bottom row of the main layout: play centred, shop to its right, and an ad button
     * to its left. Any unlock prompt UI is removed first, so that returning from the prompt leaves
     * no unlock or back button on screen.
     */
    public void addActionButtons() {

        if (unlockButton != null)
            unlockButton.remove();
        if (backButton != null)
            backButton.remove();
        if (unlockMessageLabel != null)
            unlockMessageLabel.remove();


        playButton = new ButtonActor();
        playButton.setupPlay();
        playButton.setSize(5 * game.unit, 5 * game.unit);
        // A 5-unit button starting 2.5 units left of centre is centred exactly.
        playButton.setPosition(uiStage.getWidth() / 2 - 2.5f * game.unit, 1 * game.unit);

        playButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The music is stopped only when sound is on; with sound off it is already
                // stopped.
                if (!game.soundOff) {
                    game.clickSound.play();
                    game.music.stop();
                }
                player.animState.setAnimation(1, "shoot", false);
                // Starts the level through LevelScreen.start; this screen does not call setScreen
                // here.
                new LevelScreen(game,assets).start();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(playButton);
        playButton.setOrigin(Align.center);
        // A slower and smaller pulse (1.05 to 0.95 over 1 s each way) than the grid highlight, to
        // draw the eye to play.
        playButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 1.0f), Actions.scaleTo(0.95f, 0.95f, 1.0f))));
        shopButton = new ButtonActor();
        shopButton.setupShop();
        shopButton.setSize(5 * game.unit, 5 * game.unit);
        // Starts 3.5 units right of centre, which leaves a 1-unit gap after play ends at +2.5
        // units.
        shopButton.setPosition(uiStage.getWidth() / 2 + 3.5f * game.unit, 1 * game.unit);
        shopButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff)
                    game.clickSound.play();
                player.animState.setAnimation(1, "shoot", false);
                // Switches the active screen to ButtonLayoutScreen.
                game.setScreen(new ButtonLayoutScreen(game,assets));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(shopButton);

        // The ad button spans -8.5 to -3.5 units, keeping a 1-unit gap before play at -2.5 units.
        addAdButton(uiStage.getWidth()/2-8.5f*game.unit,1*game.unit,5*game.unit,5*game.unit);


    }
    /**
     * Builds the top row at height 25 units: bomb at -15u, box at -11u and sound at -7u from
     * centre, each 3.5 units with 0.5-unit gaps, and the coin icon at +11u. Each has count or cost
     * labels. These actors are never removed by the layout switches.
     */
    public void addShopButtons() {

        coinIcon=new CoinIcon();
        coinIcon.setSize(2.5f*game.unit,2.5f*game.unit);
        coinIcon.setPosition(uiStage.getWidth()/2 + 11* game.unit, 25* game.unit);
        uiStage.addActor(coinIcon);

        bombButton = new ButtonActor();
        bombButton.setupBomb();
        bombButton.setSize(3.5f*game.unit,3.5f*game.unit);
        bombButton.setPosition(uiStage.getWidth()/2 - 15* game.unit, 25* game.unit);
        uiStage.addActor(bombButton);
        bombButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff)
                    game.clickSound.play();
                player.animState.setAnimation(1, "shoot", false);
                // A purchase needs enough coins and a count below 9, so counts never pass 9. For
                // example, 20 coins and 3 bombs become 5 coins and 4 bombs; a second tap then
                // fails because 5 < 15.
                if(coins>=bombCost&&bombCount<9) {
                    coins -=  bombCost;
                    player.animState.setAnimation(1, "shoot", false);

                    bombCount++;
                    // Both values are stored before the single flush, so the coin and bomb totals
                    // persist together.
                    prefs.putInteger("bombs",bombCount);
                    prefs.putInteger("coins",coins);
                    bombCountLabel.setText(""+bombCount);
                    coinLabel.setText(""+coins);
                    prefs.flush();
                    if(!game.soundOff)
                        game.coinSound.play();
                    // A quick 0.1 s swell of the coin icon marks the spend.
                    coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f),Actions.scaleTo(1f,1f,0.1f)));

                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        boxButton = new ButtonActor();
        boxButton.setupBox();
        boxButton.setSize(3.5f*game.unit,3.5f*game.unit);
        boxButton.setPosition(uiStage.getWidth()/2 - 11* game.unit, 25* game.unit);
        uiStage.addActor(boxButton);
        boxButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff)
                    game.clickSound.play();
                player.animState.setAnimation(1, "shoot", false);
                // Same rule as bombs: at least 15 coins and fewer than 9 boxes.
                if(coins>=boxCost&&boxCount<9) {
                    coins -=  boxCost;
                    player.animState.setAnimation(1, "shoot", false);

                    boxCount++;
                    // The box count and coins are stored and flushed together, as for bombs.
                    prefs.putInteger("boxes",boxCount);
                    prefs.putInteger("coins",coins);
                    boxCountLabel.setText(""+boxCount);
                    coinLabel.setText(""+coins);
                    prefs.flush();
                    if(!game.soundOff)
                        game.coinSound.play();
                    coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f),Actions.scaleTo(1f,1f,0.1f)));
                }

                return super.touchDown(event, x, y, pointer, button);
            }
        });

        soundButton = new ButtonActor();
        // The icon starts in the state loaded from preferences.
        if(!game.soundOff)
            soundButton.setupSoundOn();
        else
            soundButton.setupSoundOff();
        soundButton.setSize(3.5f*game.unit,3.5f*game.unit);
        soundButton.setPosition(uiStage.getWidth()/2 - 7* game.unit, 25* game.unit);
        soundButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Toggles the flag, the icon and the music in one step, then saves the new flag so
                // the constructor restores it next launch.
                if(game.soundOff) {
                    soundButton.setupSoundOn();
                    game.soundOff=false;
                    game.music.play();
                }
                else {
                    soundButton.setupSoundOff();
                    game.soundOff=true;
                    game.music.stop();
                }
                prefs.putBoolean("soundOff",game.soundOff);
                prefs.flush();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(soundButton);

        // Each label has its button's size and is centred, so offsetting it by half a height puts
        // the count on the button's bottom edge and the cost on its top edge.
        bombCountLabel = new Label(""+bombCount,game.font);
        bombCountLabel.setSize(bombButton.getWidth(),bombButton.getHeight());
        bombCountLabel.setPosition(bombButton.getX(), bombButton.getY()-bombButton.getHeight()/2);
        bombCountLabel.setAlignment(Align.center);
        bombCountLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(bombCountLabel);
        bombCostLabel = new Label("-"+bombCost,game.font);
        bombCostLabel.setSize(bombButton.getWidth(),bombButton.getHeight());
        bombCostLabel.setPosition(bombButton.getX(), bombButton.getY()+bombButton.getHeight()/2);
        bombCostLabel.setAlignment(Align.center);
        bombCostLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(bombCostLabel);
        boxCountLabel = new Label(""+boxCount,game.font);
        boxCountLabel.setSize(boxButton.getWidth(),boxButton.getHeight());
        boxCountLabel.setPosition(boxButton.getX(), boxButton.getY()-boxButton.getHeight()/2);
        boxCountLabel.setAlignment(Align.center);
        boxCountLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(boxCountLabel);
        boxCostLabel = new Label("-"+boxCost,game.font);
        boxCostLabel.setSize(boxButton.getWidth(),boxButton.getHeight());
        boxCostLabel.setPosition(boxButton.getX(), boxButton.getY()+boxButton.getHeight()/2);
        boxCostLabel.setAlignment(Align.center);
        boxCostLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(boxCostLabel);

        // The coin total sits on the icon's bottom edge. Purchase, unlock and reward handlers
        // rewrite its text.
        coinLabel = new Label(""+coins,game.font);
        coinLabel.setSize(coinIcon.getWidth(),coinIcon.getHeight());
        coinLabel.setPosition(coinIcon.getX(), coinIcon.getY()-coinIcon.getHeight()/2);
        coinLabel.setAlignment(Align.center);
        coinLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(coinLabel);

    }
    /**
     * Shows an unlock prompt for the given item: an unlock button and a back button side by side
     * at the bottom, with a price message above them. Play, shop and extra buttons and any earlier
     * prompt are removed first, so repeated calls replace the prompt rather than stack it.
     */
    public void addUnlockButton(final ShopItem item) {
        if (playButton != null)
            playButton.remove();
        if (shopButton != null)
            shopButton.remove();
        if (extraButton != null)
            extraButton.remove();

        if (unlockButton != null)
            unlockButton.remove();
        if (backButton != null)
            backButton.remove();
        if (unlockMessageLabel != null)
            unlockMessageLabel.remove();


        unlockButton = new ButtonActor();
        unlockButton.setupUnlock();
        unlockButton.setSize(4*game.unit, 4*game.unit);
        // Unlock spans -4.5 to -0.5 units and back spans +0.5 to +4.5 units, a centred pair with a
        // 1-unit gap.
        unlockButton.setPosition(uiStage.getWidth() / 2 - 4.5f * game.unit, 1 * game.unit);

        unlockButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // item.bought is the price. It is compared with coins here when the tap happens,
                // not when the prompt opens.
                if (coins >= item.bought) {

                    if (unlockButton != null)
                        unlockButton.remove();
                    if (backButton != null)
                        backButton.remove();
                    if (unlockMessageLabel != null)
                        unlockMessageLabel.remove();
                    if (!game.soundOff)
                        game.coinSound.play();
                    coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                    // Coins drop by the price. The stored value for the item is then zeroed, so
                    // later grids show no caption and later unlocks cost nothing.
                    coins -= item.bought;
                    item.bought=0;
                    item.saveInt(item.itemPrefix+item.itemIndex,0);

                    coinLabel.setText(""+coins+" ");
                    item.label.setText(" ");
                    // Branches on the item's prefix. Caps and guns set the skeleton slot named
                    // after the prefix to the attachment "prefix_index", for example "gun_2".
                    if (item.itemPrefix == "gun") {
                        player.skeleton.setAttachment(item.itemPrefix, item.itemPrefix + "_" + item.itemIndex);
                        // The assignment inside the call updates gunLevel and also shows that
                        // index on the gun category tile.
                        gunItem.setItemIndex(gunLevel = item.itemIndex);
                    } else if (item.itemPrefix == "cap") {
                        player.skeleton.setAttachment(item.itemPrefix, item.itemPrefix + "_" + item.itemIndex);
                        capItem.setItemIndex(capLevel = item.itemIndex);
                    } else if (item.itemPrefix == "stickman") {
                        // Stickman indices 0 to 3 map to the same skins as in the constructor;
                        // other indices leave the skin unchanged.
                        if (item.itemIndex == 0)
                            player.skeleton.setSkin("white1");
                        else {
                            if (item.itemIndex == 1)
                                player.skeleton.setSkin("white2");
                            else if (item.itemIndex == 2)
                                player.skeleton.setSkin("black1");
                            else if (item.itemIndex == 3)
                                player.skeleton.setSkin("black2");

                        }
                        stickmanLevel = item.itemIndex;
                    }


                    // Saves the level under the bare prefix key, which the constructor reads back
                    // as capLevel, gunLevel or stickmanLevel.
                    prefs.putInteger(item.itemPrefix, item.itemIndex);
                    prefs.putInteger("coins", coins);
                    prefs.flush();

                    // Stops every grid item's pulse so that only the newly equipped item keeps
                    // one.
                    for (ShopItem it: itemActors)
                        it.clearActions();
                    item.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.5f), Actions.scaleTo(0.9f, 0.9f, 0.5f))));


                } else {
                    // When coins fall short, the message changes and the unlock button becomes an
                    // ad button in the same slot, so the player can earn the missing coins.
                    unlockMessageLabel.setText("You don't have enough coins!");
                    if (unlockButton != null)
                        unlockButton.remove();
                    addAdButton(uiStage.getWidth() / 2 - 4.5f * game.unit, 1 * game.unit, 4 * game.unit, 4 * game.unit);

                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(unlockButton);
        unlockButton.setOrigin(Align.center);
        unlockButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05f, 1.05f, 1.0f), Actions.scaleTo(0.95f, 0.95f, 1.0f))));

        backButton = new ButtonActor();
        backButton.setupBack();
        backButton.setSize(4 * game.unit, 4 * game.unit);
        backButton.setPosition(uiStage.getWidth() / 2 + 0.5f * game.unit, 1 * game.unit);

        backButton.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returns to the main layout by removing the grid, the prompt and ad buttons and
                // the tracked actors, then rebuilding the action buttons and category tiles.
                resetButton.remove();
                if (adBottomButton != null)
                    adBottomButton.remove();
                unlockButton.remove();
                backButton.remove();
                unlockMessageLabel.remove();
                adTopButton.remove();
                for (ShopItem t : itemActors)
                    t.remove();
                for (Label t : labelActors)
                    t.remove();

                addActionButtons();
                addItemButtons();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        uiStage.addActor(backButton);

        // The message shows the price read when the prompt opens, centred just above the unlock
        // button.
        unlockMessageLabel = new Label("Unlock this item for "+item.bought+" coins?", game.font);
        unlockMessageLabel.setSize(2.5f*game.unit, 2.5f*game.unit);
        unlockMessageLabel.setPosition(uiStage.getWidth()/2, unlockButton.getY()+ unlockButton.getHeight());
        unlockMessageLabel.setAlignment(Align.center);
        unlockMessageLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(unlockMessageLabel);

    }

    // stores the default price of every cap, gun and stickman on first start
    public void initPreferences() {
        // Writes a price for each atlas region, keyed by region name, using a fixed table per
        // category: up to 10 caps, 10 guns and 4 stickmen, with index 0 always free. For example,
        // the third cap region (index 2) gets 15. Regions past the table get no entry.
        int count;
        count = Assets.capAtlas.getRegions().size;
        for (int i = 0; i < count; i++){
            switch (i){
                case 0:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,0);
                    break;
                case 1:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,5);
                    break;
                case 2:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,15);
                    break;
                case 3:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,20);
                    break;
                case 4:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,35);
                    break;
                case 5:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,50);
                    break;
                case 6:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,65);
                    break;
                case 7:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,70);
                    break;
                case 8:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,80);
                    break;
                case 9:
                    prefs.putInteger(Assets.capAtlas.getRegions().get(i).name,100);
                    break;
            }
        }
        count = Assets.gunAtlas.getRegions().size;
        for (int i = 0; i < count; i++){
            switch (i){
                case 0:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,0);
                    break;
                case 1:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,25);
                    break;
                case 2:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,50);
                    break;
                case 3:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,100);
                    break;
                case 4:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,150);
                    break;
                case 5:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,200);
                    break;
                case 6:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,250);
                    break;
                case 7:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,300);
                    break;
                case 8:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,350);
                    break;
                case 9:
                    prefs.putInteger(Assets.gunAtlas.getRegions().get(i).name,400);
                    break;
            }
        }
        count = Assets.stickmanAtlas.getRegions().size;
        for (int i = 0; i < count; i++){
            switch (i){
                case 0:
                    prefs.putInteger(Assets.stickmanAtlas.getRegions().get(i).name,0);
                    break;
                case 1:
                    prefs.putInteger(Assets.stickmanAtlas.getRegions().get(i).name,25);
                    break;
                case 2:
                    prefs.putInteger(Assets.stickmanAtlas.getRegions().get(i).name,50);
                    break;
                case 3:
                    prefs.putInteger(Assets.stickmanAtlas.getRegions().get(i).name,100);
                    break;
            }
        };

        // Clearing the flag makes the constructor skip this method on later launches; the flush
        // writes the prices and the flag together.
        prefs.putBoolean("firstStart",false);
        prefs.flush();
    }

    /**
     * Prints 0 to 9, then calls the next method in the chain, so the five methods print fifty
     * lines in total.
     */
    public void warmUp1(){
        for (int i = 0; i < 10; i++){
            System.out.println(i);
        }
        warmUp2();
    }
    /**
     * Second link: prints 0 to 9, then calls warmUp3.
     */
    public void warmUp2(){
        for (int i = 0; i < 10; i++){
            System.out.println(i);
        }
        warmUp3();
    }
    /**
     * Third link: prints 0 to 9, then calls warmUp4.
     */
    public void warmUp3(){
        for (int i = 0; i < 10; i++){
            System.out.println(i);
        }
        warmUp4();
    }
    /**
     * Fourth link: prints 0 to 9, then calls warmUp5.
     */
    public void warmUp4(){
        for (int i = 0; i < 10; i++){
            System.out.println(i);
        }
        warmUp5();
    }
    /**
     * Last link: prints 0 to 9 and ends the chain.
     */
    public void warmUp5(){
        for (int i = 0; i < 10; i++){
            System.out.println(i);
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Queues a short toast built from the shared config. render updates it later.
     */
    public void showToast(String message) {
        toasts.add(toastConfig.create(message, Toast.ToastLength.SHORT));
    }

    @Override
    public void render(float delta) {
        // Clears to fully transparent black each frame before either stage draws.
        Gdx.gl.glClearColor(0,0,0,0);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);


        // The UI stage draws first, so the world stage and the stickman appear on top of the
        // background.
        uiStage.act();
        uiStage.draw();

        worldStage.act();
        worldStage.draw();

        // Updates toasts from the front and removes each one whose update returns false. The loop
        // stops at the first toast still active, so toasts behind it wait without updates and show
        // one at a time.
        Iterator<Toast> it = toasts.iterator();
        while (it.hasNext() && !it.next().update(Gdx.graphics.getDeltaTime())) {
            it.remove();
        }

        game.batch.begin();

        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // Gdx.graphics.getHeight returns an int, so this is integer division: 1080 gives 36 and
        // 1000 gives 33. Actors already placed keep their positions; only actors created later use
        // the new unit.
        game.unit = Gdx.graphics.getHeight()/30;
        // Both viewports are updated, with their cameras re-centred.
        uiStage.getViewport().update(width,height,true);
        worldStage.getViewport().update(width,height,true);

    }

    @Override
    public void show() {

    }

    @Override
    public void onRewarded(String type, int amount) {
        System.out.println("REVARD");
        coins += rewardAmount;
        // The new total is saved and flushed right away, so the reward persists even if the app
        // closes immediately after.
        prefs.putInteger("coins", coins);
        coinLabel.setText(""+coins);
        prefs.flush();
        if(!game.soundOff)
            game.coinSound.play();
        // The same coin-icon pulse as purchases and unlocks, so every coin change gets the same
        // feedback.
        coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f),Actions.scaleTo(1f,1f,0.1f)));
    };

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdClosed() {

    }



}
