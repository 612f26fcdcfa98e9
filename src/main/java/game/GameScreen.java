/*
 * Runs the main play screen. The constructor loads a tiled map, builds static Box2D ground from
 * the "ground_obj" layer and portals from the "portal_obj" layer, spawns the stickman beside the
 * portal that matches the saved level, and builds HUD controls whose positions and sizes can be
 * overridden from preferences. While neither paused nor menu-open, each render steps physics at a
 * fixed 1/60 s, turns touchpad percentages into motion states and velocities, copies body
 * positions onto actors, clamps the camera to the map, and returns dead bullets and grenades to
 * their pools. As the world's contact listener, the screen starts a level screen from inactive
 * portals and turns certain contacts on or off in preSolve.
 */
package game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import game.constants.CollisionCategory;
import game.constants.HeroState;
import game.core.AudioManager;
import game.core.BodyData;
import game.core.GameAssets;
import game.entities.ButtonActor;
import game.entities.CoinIcon;
import game.entities.FadeOverlay;
import game.entities.Grenade;
import game.entities.GrenadeIcon;
import game.entities.MultiSpriteBullet;
import game.entities.PlaneHero;
import game.entities.Portal;
import game.entities.Stickman;
import game.pools.BulletPool;
import game.pools.GrenadePool;

public class GameScreen implements Screen, ContactListener {

    /**
     * Bullets in flight, appended by shoot(). Each unpaused frame, recycleBullets removes any
     * whose hitData.alive is false and frees it to bulletPool. A bullet only gets back to the pool
     * by passing through this list.
     */
    public final Array<MultiSpriteBullet> bullets = new Array<>();
    public final Array<Grenade> grenades = new Array<>();
    /**
     * This is built during field initialisation, before the constructor body runs, so at that
     * moment fields such as game, assets and physicsWorld are still null on this screen.
     */
    public final BulletPool bulletPool = new BulletPool(this);

    /**
     * Knob percentages copied from the touchpad's change listener, each from -1 to 1, with both at
     * 0 when the knob is centred. updatePlayerInput reads them every unpaused frame.
     */
    float touchX = 0f, touchY = 0f;
    /**
     * Checked together with menuOpen by render and the HUD listeners; the constructor sets it to
     * false.
     */
    boolean paused;
    public int lives;
    public final GrenadePool grenadePool = new GrenadePool(this);

    /**
     * True while the pause menu is shown. render then skips physics, input and world acting, and
     * most HUD buttons refuse touches. Only the continue button clears it.
     */
    boolean menuOpen = false;

    /**
     * The "StickmanData" store holds the item counts, the chosen stickman, the level, the sound
     * flag and the custom control layout keys read by layoutControls.
     */
    Preferences prefs;
    public AudioManager game;
    GameAssets assets;

    /**
     * Loaded from preferences in the constructor. The bomb and box buttons decrement their counts,
     * and showPauseMenu writes bombs, boxes and coins back. stickmanIndex picks one of four skins
     * in spawnPlayer.
     */
    public int bombs, boxes, coins, stickmanIndex;
    /**
     * Saved progress starting at 1. Portals numbered below it or equal to it are made inactive and
     * unlocked, and the player spawns at the portal whose number equals it.
     */
    int level;

    ExtendViewport worldViewport;
    public Stage worldStage, hudStage;
    InputMultiplexer inputMultiplexer;

    private TmxMapLoader mapLoader;
    private TiledMap tiledMap;
    private OrthogonalTiledMapRenderer mapRenderer;
    /**
     * The map width in world units, and the right-hand limit for both the camera and the player.
     */
    int mapWorldWidth;
    /**
     * Box2D world with gravity of -10 on y, stepped only by stepPhysics.
     */
    public World physicsWorld;

    public Stickman player;
    PlaneHero itemSpawner;

    /**
     * Grenade button placement in HUD pixels. layoutControls fills these from defaults or
     * preferences.
     */
    float grenadeButtonX, grenadeButtonY, grenadeButtonSize;
    ButtonActor grenadeButton;

    float jumpButtonX, jumpButtonY, jumpButtonSize;
    ButtonActor jumpButton;

    GrenadeIcon livesIcon;
    public Label livesLabel;

    /**
     * Position and size used for the shoot button; layoutControls applies them to shootButton.
     */
    float targetButtonX, targetButtonY;
    ButtonActor bombButton, boxButton, pauseButton, soundButton;

    public Label bombsLabel, boxesLabel, coinsLabel;
    public CoinIcon coinIcon;

    private Touchpad touchpad;
    private Touchpad.TouchpadStyle touchpadStyle;
    float touchpadX, touchpadY, touchpadSize;
    ButtonActor shootButton;
    /**
     * Gun timing and bullet values, read by the shoot button's action chain and by shoot().
     * Nothing in this class assigns them, and spawnPlayer passes this screen to
     * player.applyGunStats.
     */
    public int burstCount;
    public float shotInterval, burstPause, bulletSpeed, bulletLifetime;

    /**
     * Pause-menu actors. They are created afresh on each showPauseMenu call and detached by the
     * continue listener.
     */
    FadeOverlay pauseOverlay;
    ButtonActor homeButton, continueButton;
    Label pausedLabel, continueLabel, homeLabel;
    float targetButtonSize;

    /**
     * The setup order matters. Physics must exist before the ground and portals. Portals spawn the
     * player. The HUD and touchpad must exist before layoutControls moves and resizes them.
     */
    public GameScreen(AudioManager game, GameAssets assets){
        this.paused = false;
        lives = 5;
        prefs = Gdx.app.getPreferences("StickmanData");
        this.game = game;
        this.assets = assets;
        // Catching the back key keeps the platform back button from being handled by the system
        // while this game runs.
        Gdx.input.setCatchBackKey(true);
        if (!game.soundOff) {
            game.music.setLooping(true);
            game.music.play();
        }

        // These defaults apply on first run, before any value has been saved: 3 bombs, 3 boxes, 0
        // coins, skin 0, level 1.
        bombs = prefs.getInteger("bombs", 3);
        boxes = prefs.getInteger("boxes", 3);
        coins = prefs.getInteger("coins", 0);
        stickmanIndex = prefs.getInteger("stickman", 0);
        level = prefs.getInteger("level", 1);

        // The world stage measures in world units (720 map pixels each). The HUD stage uses a
        // ScreenViewport, so HUD sizes are in screen pixels scaled by game.unit.
        worldViewport = new ExtendViewport(game.WORLD_WIDTH, game.WORLD_HEIGHT);
        worldStage = new Stage(worldViewport, game.worldBatch);
        hudStage = new Stage(new ScreenViewport(), game.batch);
        inputMultiplexer = new InputMultiplexer();
        // The HUD is added first, so it sees each touch first. InputMultiplexer passes a touch to
        // worldStage only when the HUD stage leaves it unhandled, as happens when a button
        // listener returns false.
        inputMultiplexer.addProcessor(hudStage);
        inputMultiplexer.addProcessor(worldStage);
        Gdx.input.setInputProcessor(inputMultiplexer);


        mapLoader = new TmxMapLoader();
        tiledMap = mapLoader.load("tilesets/map.tmx");
        // A unit scale of 1/720 makes each 720-pixel span of the map one world unit, matching the
        // division by 720 in createGroundBodies.
        mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1 / 720f);

        System.out.println("level " + level);
        MapProperties properties = tiledMap.getProperties();
        // The map's "width" property is in tiles, so it is multiplied by the pixel tile width
        // before converting to world units.
        int mapWidth = properties.get("width", Integer.class);
        int tilePixelWidth = properties.get("tilewidth", Integer.class);
        // The map width in world units at 720 pixels per unit, truncated
        // to int. Example: 100 tiles of 70 px give 7000 / 720 = 9.72, stored as 9.
        mapWorldWidth = (int) (mapWidth * tilePixelWidth / 720f);

        physicsWorld = new World(new Vector2(0, -10f), true);
        // Registering this screen routes beginContact and preSolve, which run during
        // physicsWorld.step, into the methods below.
        physicsWorld.setContactListener(this);

        createGroundBodies();
        // createPortals also spawns the player. If no portal's number equals level, player stays
        // null, and updatePlayerInput and syncBodiesAndCamera guard against that.
        createPortals();

        createHud();
        createTouchpad();
        // This must run after createTouchpad, because it sets the touchpad's bounds, and after
        // createHud, because it moves and resizes the shoot, grenade and jump buttons.
        layoutControls();

        // This starts the chain of five print methods, writing the digits 0 to 9 five times, 50
        // lines in all.
        printDigitsA();

    }

    @Override
    public void show() {}

    /**
     * Builds every HUD actor, with sizes as multiples of game.unit. The shoot, grenade and jump
     * positions and sizes set here are replaced later by layoutControls.
     */
    public void createHud(){
        shootButton = new ButtonActor();
        shootButton.setShootIcon();
        shootButton.setSize(8 * game.unit, 8 * game.unit);
        shootButton.setPosition(hudStage.getWidth()-9*game.unit, game.unit);
        shootButton.addAction(alpha(.5f));
        shootButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false leaves the touch unhandled. This listener then gets no touchUp
                // for it, and the multiplexer offers the touch to worldStage.
                if (paused || menuOpen) return false;
                shootButton.addAction(parallel(color(Color.RED), alpha(0.5f)));
                // One shot per run, skipped when the player is dead. It returns true, so it
                // finishes on the frame it runs and the sequence moves to the following delay.
                Action a = new Action()
                {
                    @Override
                    public boolean act(float delta)
                    {
                        if (!player.dead) {
                            player.animState.setAnimation(1, "shoot", true);
                            shoot();
                        }
                        return true;
                    }
                };
                // A burst loop runs until touchUp. Example with burstCount 3, shotInterval 0.1 and
                // burstPause 0.5: shots fire at 0, 0.1 and 0.2 s. At 0.3 s, animation track 1 is
                // emptied. The next burst starts at 0.8 s. Real times snap to frame boundaries.
                shootButton.addAction(forever(sequence(repeat(burstCount, sequence(a, delay(shotInterval))),
                    new Action()
                    {
                        @Override
                        public boolean act(float delta)
                        {
                            player.animState.setEmptyAnimation(1, 0);
                            return true;
                        }
                    },
                    delay(burstPause))));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // clearActions also drops the red tint and the pending burst loop, so the white
                // tint and half alpha are added again right after.
                shootButton.clearActions();
                shootButton.addAction(parallel(color(Color.WHITE), alpha(0.5f)));
                // Clearing track 1 stops the shooting animation overlay at once, instead of
                // waiting for the empty-animation step in the loop.
                player.animState.clearTrack(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(shootButton);

        grenadeButton = new ButtonActor();
        grenadeButton.setGrenadeIcon();
        grenadeButton.setSize(6 * game.unit, 6 * game.unit);
        grenadeButton.setPosition(hudStage.getWidth()-16*game.unit, game.unit);
        grenadeButton.addAction(alpha(.5f));
        grenadeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (paused || menuOpen) return false;
                grenadeButton.addAction(parallel(color(Color.RED), alpha(0.5f)));
                throwGrenade();
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                grenadeButton.addAction(parallel(color(Color.WHITE), alpha(0.5f)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(grenadeButton);

        jumpButton = new ButtonActor();
        jumpButton.setJumpIcon();
        jumpButton.setSize(6 * game.unit, 6 * game.unit);
        jumpButton.setPosition(hudStage.getWidth()-8*game.unit, 10*game.unit);
        jumpButton.addAction(alpha(.5f));
        jumpButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // This guard checks player.dead instead of paused, so jumping is blocked by death
                // or by the pause menu.
                if (player.dead || menuOpen) return false;
                jumpButton.addAction(parallel(color(Color.RED), alpha(0.5f)));
                // A press while already JUMPING only tints the button. Otherwise an upward impulse
                // of 5 is applied at the body's centre of mass and wakes the body.
                if (player.motionState != HeroState.JUMPING) {
                    if (!game.soundOff) {
                        game.jumpSound.play();
                    }
                    player.body.applyLinearImpulse(new Vector2(0f, 5f), player.body.getWorldCenter(), true);
                }
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpButton.addAction(parallel(color(Color.WHITE), alpha(0.5f)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(jumpButton);

        bombButton = new ButtonActor();
        bombButton.setBombIcon();
        bombButton.setSize(3 * game.unit, 3 * game.unit);
        bombButton.setPosition(13 * game.unit, hudStage.getHeight() - 4 * game.unit);
        bombButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only itemSpawner.started decides whether another launch is allowed. The
                // four-second tint below is purely visual.
                if (paused || menuOpen || itemSpawner.started || bombs <= 0) { return false; }
                bombButton.addAction(sequence(
                        parallel(color(Color.RED), alpha(.5f)),
                        delay(4f),
                        parallel(color(Color.WHITE), alpha(1f))
                ));
                bombs--;
                bombsLabel.setText(bombs + " ");
                itemSpawner.launch();
                // InputListener.touchDown returns false by default, so the touch is not claimed,
                // this listener receives no touchUp, and the touch can continue to worldStage.
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        boxButton = new ButtonActor();
        boxButton.setBoxIcon();
        boxButton.setSize(3 * game.unit, 3 * game.unit);
        boxButton.setPosition(9 * game.unit, hudStage.getHeight() - 4 * game.unit);
        boxButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Same rules as the bomb button, but this one spends a box and asks the spawner
                // for spawnLater instead of launch.
                if (paused || menuOpen || itemSpawner.started || boxes <= 0) { return false; }
                boxButton.addAction(sequence(
                        parallel(color(Color.RED), alpha(.5f)),
                        delay(4f),
                        parallel(color(Color.WHITE), alpha(1f))
                ));
                boxes--;
                boxesLabel.setText(boxes + " ");
                itemSpawner.spawnLater();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        pauseButton = new ButtonActor();
        pauseButton.setTargetIcon();
        pauseButton.setSize(3 * game.unit, 3 * game.unit);
        pauseButton.setPosition(1 * game.unit, hudStage.getHeight() - 4 * game.unit);
        pauseButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch while the menu is already open is ignored, so a second overlay is never
                // stacked on the first.
                if (!paused && !menuOpen) {
                    menuOpen = true;
                    showPauseMenu();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(pauseButton);

        soundButton = new ButtonActor();
        if (!game.soundOff) {
            soundButton.setSoundOnIcon();
        }
        else {
            soundButton.setSoundOffIcon();
        }
        soundButton.setSize(3 * game.unit, 3 * game.unit);
        soundButton.setPosition(5 * game.unit, hudStage.getHeight() - 4 * game.unit);
        soundButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the music is stopped or started here; sound effects check game.soundOff each
                // time they play.
                if (!game.soundOff) {
                    soundButton.setSoundOffIcon();
                    game.soundOff = true;
                    game.music.stop();
                }
                else {
                    soundButton.setSoundOnIcon();
                    game.soundOff = false;
                    game.music.play();
                }
                // The flag is flushed right away, so the next session reads the same choice from
                // the "soundOff" key.
                prefs.putBoolean("soundOff", game.soundOff);
                prefs.flush();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(soundButton);

        livesIcon = new GrenadeIcon();
        livesIcon.refreshSprite();
        livesIcon.setSize(3 * game.unit, 3 * game.unit);
        livesIcon.setPosition(hudStage.getWidth() - 4 * game.unit, hudStage.getHeight() - 8 * game.unit);
        hudStage.addActor(livesIcon);

        coinIcon = new CoinIcon();
        coinIcon.setSize(3 * game.unit, 3 * game.unit);
        coinIcon.setPosition(hudStage.getWidth() - 4 * game.unit, hudStage.getHeight() - 4 * game.unit);
        hudStage.addActor(coinIcon);
        coinIcon.setOrigin(Align.center);

        // Each count label is the size of its button and shifted down by half its height. With a
        // unit of 24, a 72-pixel button at y gets a label spanning y-36 to y+36, so the centred
        // text sits on the button's bottom edge.
        bombsLabel = new Label("" + bombs, game.font);
        bombsLabel.setSize(bombButton.getWidth(), bombButton.getHeight());
        bombsLabel.setPosition(bombButton.getX(), bombButton.getY() - bombButton.getHeight() / 2f);
        bombsLabel.setAlignment(Align.center);
        // Labels are made untouchable so they never catch touches meant for the buttons they
        // overlap.
        bombsLabel.setTouchable(Touchable.disabled);

        boxesLabel = new Label("" + boxes, game.font);
        boxesLabel.setSize(boxButton.getWidth(), boxButton.getHeight());
        boxesLabel.setPosition(boxButton.getX(), boxButton.getY() - boxButton.getHeight() / 2f);
        boxesLabel.setAlignment(Align.center);
        boxesLabel.setTouchable(Touchable.disabled);

        coinsLabel = new Label("" + coins, game.font);
        coinsLabel.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        coinsLabel.setPosition(coinIcon.getX(), coinIcon.getY() - coinIcon.getHeight() / 2f);
        coinsLabel.setAlignment(Align.center);
        coinsLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(coinsLabel);

        livesLabel = new Label("" + lives, game.font);
        livesLabel.setSize(livesIcon.getWidth(), livesIcon.getHeight());
        livesLabel.setPosition(livesIcon.getX(), livesIcon.getY() - livesIcon.getHeight() / 2f);
        livesLabel.setAlignment(Align.center);
        livesLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(livesLabel);

    }

    /**
     * Portals are numbered from 1 in the layer's object order. That number picks the skin, and it
     * is compared with the saved level to choose which portals to unlock and where to spawn.
     */
    public void createPortals(){
        MapLayer portals = tiledMap.getLayers().get("portal_obj");
        int i = 1;
        for(MapObject mapObject : portals.getObjects()) {
            Portal pt = new Portal(this, mapObject);
            worldStage.addActor(pt);
            pt.variant = i;
            pt.setZIndex(0);
            // Portals 1 to 15 use skins named by their number, and any later one uses the
            // "wait_for_update" skin.
            if (i < 16) {
                pt.skeleton.setSkin(i + "");
            }
            else {
                pt.skeleton.setSkin("wait_for_update");
            }
            // Clearing "active" is what lets beginContact start a level from this portal, and
            // removing the "lock" attachment shows it as open.
            if (i < level) {
                pt.active = false;
                pt.skeleton.setAttachment("lock", null);
            }
            else if (i == level) {
                // Spawns a 0.2 by 0.5 player 0.6 units left of the current portal's body, 1.5
                // units up.
                spawnPlayer(0.2f, 0.5f, pt.body.getPosition().x-0.6f, 1.5f);
                pt.active = false;
                pt.skeleton.setAttachment("lock", null);
            }
            i++;
        }
    }

    /**
     * Creates the player actor, puts it on the world stage and passes this screen to
     * applyGunStats. It then sets one of four skins; an index outside 0 to 3 keeps the skeleton's
     * starting skin.
     */
    public void spawnPlayer (float width, float height, float x, float y) {
        player = new Stickman(this, width, height, x, y);
        player.setSize(width, height);
        worldStage.addActor(player);
        player.applyGunStats(this);
        switch (stickmanIndex) {
            case 0 :
                player.skeleton.setSkin("white1");
                break;
            case 1 :
                player.skeleton.setSkin("white2");
                break;
            case 2 :
                player.skeleton.setSkin("black1");
                break;
            case 3 :
                player.skeleton.setSkin("black2");
                break;
        }


    }

    /**
     * Computes default positions and sizes, lets any saved preference replace each value, and then
     * applies them. Example with a unit of 24 and a 1920-pixel-wide HUD: the shoot button lands at
     * x 1536, jump at 1752 and grenade at 1368, all at y 24.
     */
    public void layoutControls() {
        targetButtonX = hudStage.getWidth() - 16f * game.unit;
        jumpButtonX = hudStage.getWidth() - 7f * game.unit;
        grenadeButtonX = hudStage.getWidth() - 23f * game.unit;
        targetButtonY = game.unit;
        jumpButtonY = game.unit;
        grenadeButtonY = game.unit;
        // ---- position overrides ----
        targetButtonX = prefs.getFloat("buttonTargetPosX", targetButtonX);
        // Each key is read separately, so a saved x with no saved y mixes a custom x with the
        // default y.
        jumpButtonX = prefs.getFloat("buttonJumpPosX", jumpButtonX);
        grenadeButtonX = prefs.getFloat("buttonGrenadePosX", grenadeButtonX);
        targetButtonY = prefs.getFloat("buttonTargetPosY", targetButtonY);
        jumpButtonY = prefs.getFloat("buttonJumpPosY", jumpButtonY);
        grenadeButtonY = prefs.getFloat("buttonGrenadePosY", grenadeButtonY);
        shootButton.setPosition(targetButtonX, targetButtonY);
        grenadeButton.setPosition(grenadeButtonX, grenadeButtonY);
        jumpButton.setPosition(jumpButtonX, jumpButtonY);

        // ---- size overrides ----
        targetButtonSize = 8f * game.unit;
        // The shoot button defaults to 8 units and the jump and grenade buttons to 6 units;
        // "buttonTargetWH" and the other WH keys hold one side of a square.
        jumpButtonSize = 6f * game.unit;
        grenadeButtonSize = 6f * game.unit;
        targetButtonSize = prefs.getFloat("buttonTargetWH", targetButtonSize);
        jumpButtonSize = prefs.getFloat("buttonJumpWH", jumpButtonSize);
        grenadeButtonSize = prefs.getFloat("buttonGrenadeWH", grenadeButtonSize);
        shootButton.setSize(targetButtonSize, targetButtonSize);
        jumpButton.setSize(jumpButtonSize, jumpButtonSize);
        grenadeButton.setSize(grenadeButtonSize, grenadeButtonSize);

        // ---- touchpad defaults ----
        touchpadX = game.unit;
        // The touchpad defaults to a 12-unit square one unit in from the bottom-left corner,
        // overridable by the touchpad keys.
        touchpadY = game.unit;
        touchpadSize = 12f * game.unit;
        touchpadX = prefs.getFloat("touchpadPosX", touchpadX);
        touchpadY = prefs.getFloat("touchpadPosY", touchpadY);
        touchpadSize = prefs.getFloat("touchpadWH", touchpadSize);
        // ---- apply ----
        touchpad.setBounds(touchpadX, touchpadY, touchpadSize, touchpadSize);
    }

    /**
     * Builds the movement stick. Its listener copies the knob percentages into touchX and touchY
     * on every change, and updatePlayerInput reads them. layoutControls replaces the bounds set
     * here.
     */
    public void createTouchpad() {
        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = assets.getDrawable("touchBackground");
        touchpadStyle.knob = assets.getDrawable("touchKnob");
        touchpadStyle.knob.setMinWidth(5 * game.unit);
        touchpadStyle.knob.setMinHeight(5 * game.unit);

        // A deadzone of 0 means any knob movement away from the centre yields non-zero
        // percentages.
        touchpad = new Touchpad(0, touchpadStyle);
        touchpad.setBounds(1 * game.unit, 1 * game.unit, 12 * game.unit, 12 * game.unit);
        touchpad.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                Touchpad touchpad = ((Touchpad) actor);
                touchX = touchpad.getKnobPercentX();
                touchY = touchpad.getKnobPercentY();
            }
        });

        hudStage.addActor(touchpad);
        touchpad.addAction(alpha(.5f));
    }

    /**
     * Makes one static box body per rectangle in "ground_obj". All of them share a single BodyData
     * tagged GROUND, so changing that object affects every ground body.
     */
    public void createGroundBodies(){
        BodyData userData;
        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();

        MapLayer groundLayer = tiledMap.getLayers().get("ground_obj");
        userData = new BodyData();
        userData.category = CollisionCategory.GROUND;

        for (MapObject mapObject : groundLayer.getObjects()) {
            RectangleMapObject rmo = (RectangleMapObject) mapObject;
            Rectangle rec = rmo.getRectangle();
            // The size is converted to world units in place while x and y stay in pixels. That is
            // why the next line divides x and y by 720 but uses width and height as they are.
            // Example: a rectangle at (1440, 0) of size 720 by 360 becomes size 1 by 0.5 with its
            // centre at (2.5, 0.25).
            rec.setSize(rec.getWidth()/720f, rec.getHeight()/720f);
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set((rec.getX())/720f + rec.getWidth()/2, (rec.getY())/720f + rec.getHeight()/2);
            Body body = physicsWorld.createBody(bodyDef);
            // setAsBox takes half extents, so half the converted width and height give a box of
            // the full rectangle size.
            polygonShape.setAsBox(rec.getWidth() / 2, rec.getHeight() / 2);
            fixtureDef.shape = polygonShape;
            // Ground fixtures use category 1 together with a fixed collision mask.
            fixtureDef.filter.categoryBits = 1;
            fixtureDef.filter.maskBits = 28668;
            body.setUserData(userData);
            body.createFixture(fixtureDef);
        }
        // Box2D copies the shape into each fixture, so one PolygonShape can be reused for every
        // body and disposed after the loop.
        polygonShape.dispose();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.32156864f, 0.57254905f, 0.59607846f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // When paused or menu-open, the world is neither stepped nor acted but is still drawn,
        // frozen. The HUD always acts and draws, so the menu buttons keep working.
        if (!paused && !menuOpen) {
            stepPhysics();
            updatePlayerInput();

            // Actors are synced after the physics step and the input changes, so they draw at this
            // frame's body positions.
            syncBodiesAndCamera();

            recycleBullets();
            recycleGrenades();

            worldStage.act();
        }

        mapRenderer.render();
        worldStage.draw();
        hudStage.act();
        hudStage.draw();

        game.batch.begin();
        game.batch.end();
    }

    /**
     * Walking from the end lets removeIndex shift only entries already visited. With three
     * bullets, removing index 1 leaves index 0 still correct for the next pass.
     */
    public void recycleBullets () {
        for (int i = bullets.size; --i >= 0;) {
            MultiSpriteBullet b = bullets.get(i);
            if (!b.hitData.alive) {
                bullets.removeIndex(i);
                bulletPool.free(b);
            }
        }
    }

    public void recycleGrenades () {
        for (int i = grenades.size; --i >= 0;) {
            Grenade g = grenades.get(i);
            if (!g.userData.alive) {
                grenades.removeIndex(i);
                grenadePool.free(g);
            }
        }
    }

    /**
     * Copies each body's centre and angle onto its actor, then moves the camera to follow the
     * player within the map. The camera must update before mapRenderer.setView, or the map would
     * draw with the previous frame's view.
     */
    public void syncBodiesAndCamera() {
        Array<Body> bodies = new Array<>(physicsWorld.getBodyCount());
        physicsWorld.getBodies(bodies);

        for (Body body : bodies) {
            // The cast assumes every body carries BodyData. Bodies whose data returns no actor,
            // such as the ground, are skipped.
            BodyData bodyData = (BodyData) body.getUserData();
            Actor actor = bodyData.getActor();
            if (actor == null) {
                continue;
            }
            // Box2D positions are body centres and actor positions are bottom-left corners, so
            // half the actor's size is subtracted.
            actor.setPosition(body.getPosition().x - actor.getWidth() / 2, body.getPosition().y - actor.getHeight() / 2);
            actor.setRotation(body.getAngle() * MathUtils.radiansToDegrees);
        }

        if (player != null) {
            // The camera sits a tenth of the world width ahead of the player, so more of the map
            // shows to the right.
            worldStage.getCamera().position.x = player.body.getPosition().x + game.WORLD_WIDTH / 10f;
        }
        // Example with a map width of 9 and WORLD_WIDTH 4: the camera x is held between 2 and 7.
        // If the map is narrower than the view, only the right-hand limit is applied, because of
        // the else-if.
        if (worldStage.getCamera().position.x > mapWorldWidth - game.WORLD_WIDTH / 2f) {
            worldStage.getCamera().position.x = mapWorldWidth - game.WORLD_WIDTH / 2f;
        }
        else if (worldStage.getCamera().position.x < game.WORLD_WIDTH / 2f) {
            worldStage.getCamera().position.x = game.WORLD_WIDTH / 2f;
        }
        worldStage.getCamera().update();
        mapRenderer.setView((OrthographicCamera) worldStage.getCamera());
    }

    /**
     * Uses a fixed-step accumulator. The frame time is capped at 0.25 s, so one frame runs at most
     * 15 steps. Example: 0.04 s runs two steps of 1/60 and carries about 0.0067 s into the next
     * frame.
     */
    private void stepPhysics() {
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.25f);

        stepAccumulator += delta;

        while (stepAccumulator >= 1 / 60f) {
            stepAccumulator -= 1 / 60f;
            physicsWorld.step(1 / 60f, 6, 2);
        }
    }

    /**
     * Leftover time below one 1/60 step, kept between frames by stepPhysics.
     */
    float stepAccumulator = 0;

    @Override
    public void resize(int width, int height) {
        // The "true" argument recentres the world camera. syncBodiesAndCamera sets the x position
        // again on the next unpaused frame.
        worldStage.getViewport().update(width, height, true);
        // Unit is one thirtieth of the window height, for example 1080 gives 36. HUD actors
        // already built keep their old sizes; only actors created later, such as the pause menu,
        // use the new value.
        game.unit = (Gdx.graphics.getHeight() / 30);
        hudStage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * Frees the stages, the physics world, the map and its renderer. Box2D and map resources are
     * native and are not reclaimed by garbage collection.
     */
    @Override
    public void dispose() {
        worldStage.dispose();
        hudStage.dispose();
        physicsWorld.dispose();
        tiledMap.dispose();
        mapRenderer.dispose();
    }

    /**
     * Each method in this chain prints the digits 0 to 9 and then calls the next. The chain ends
     * with printDigitsE, which calls nothing.
     */
    public void printDigitsA() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printDigitsB();
    }

    public void printDigitsB() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printDigitsC();
    }

    public void printDigitsC() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printDigitsD();
    }

    public void printDigitsD() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printDigitsE();
    }

    public void printDigitsE() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
    }
    /**
     * Builds the pause menu on the HUD stage and saves boxes, bombs and coins; lives and level are
     * not saved here. The touchpad is disabled while the menu is up, and the continue listener
     * enables it again.
     */
    public void showPauseMenu() {
        pauseOverlay = new FadeOverlay(0,0, hudStage.getWidth(), hudStage.getHeight(), Color.BLACK);
        pauseOverlay.setSize(hudStage.getWidth(), hudStage.getHeight());
        pauseOverlay.setPosition(0, 0);
        // At 0.9 alpha the black overlay dims the frozen world, and the menu actors added after it
        // draw on top.
        pauseOverlay.addAction(alpha(.9f));
        hudStage.addActor(pauseOverlay);
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);

        homeButton = new ButtonActor();
        homeButton.setHomeIcon();
        homeButton.setSize(5 * game.unit, 5 * game.unit);
        homeButton.setPosition(hudStage.getWidth() / 2f - 9.5f * game.unit, hudStage.getHeight() / 2f - 5f * game.unit);
        homeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) {
                    game.music.stop();
                }
                // Switches to the shop screen through game. Music is stopped first only if it was
                // playing, that is, when sound is on.
                game.setScreen(new ShopScreen(game,assets));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(homeButton);

        continueButton = new ButtonActor();
        continueButton.setContinueIcon();
        continueButton.setSize(5 * game.unit, 5 * game.unit);
        continueButton.setPosition(hudStage.getWidth() / 2f + 4.5f * game.unit, hudStage.getHeight() / 2f - 5f * game.unit);
        continueButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Clearing menuOpen lets render resume simulation on the next frame. The null
                // checks allow for any menu actor that was never created.
                menuOpen = false;
                touchpad.setTouchable(Touchable.enabled);
                if (continueButton != null) {
                    continueButton.remove();
                }
                if (pausedLabel != null) {
                    pausedLabel.remove();
                }
                if (continueLabel != null) {
                    continueLabel.remove();
                }
                if (homeButton != null) {
                    homeButton.remove();
                }
                if (homeLabel != null) {
                    homeLabel.remove();
                }
                if (pauseOverlay != null) {
                    pauseOverlay.remove();
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(continueButton);

        // "paused" is centred across the screen and set one unit above the top of the continue
        // button.
        pausedLabel = new Label("paused", game.font);
        pausedLabel.setSize(5 * game.unit, 1 * game.unit);
        pausedLabel.setPosition(
                hudStage.getWidth() / 2f - 2.5f * game.unit,
                continueButton.getY() + continueButton.getHeight() + 1 * game.unit
        );
        pausedLabel.setAlignment(Align.center);
        pausedLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(pausedLabel);

        homeLabel = new Label("home", game.font);
        // Each caption is the size of its button and placed one full button height below it.
        homeLabel.setSize(homeButton.getWidth(), homeButton.getHeight());
        homeLabel.setPosition(homeButton.getX(),
            homeButton.getY() - homeButton.getHeight());
        homeLabel.setAlignment(Align.center);
        homeLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(homeLabel);

        continueLabel = new Label("continue", game.font);
        continueLabel.setSize(continueButton.getWidth(), continueButton.getHeight());
        continueLabel.setPosition(continueButton.getX(),
            continueButton.getY() - continueButton.getHeight());
        continueLabel.setAlignment(Align.center);
        continueLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(continueLabel);
    }

    /**
     * Obtains a pooled grenade and throws it from the player's centre. The throw uses jumpSound
     * when sound is on. Thrown grenades go into the grenades list so recycleGrenades can return
     * them.
     */
    public void throwGrenade () {
        if (!game.soundOff) {
            game.jumpSound.play();
        }
        Grenade g = grenadePool.obtain();
        float upThrow = 2.5f, backThrow = 2.5f;

        // Example: running diagonally up gives 3.5 up and 2.5 forward; aiming straight UP gives
        // 4.5 up and 1 forward; every other state gives 2.5 and 2.5.
        if (player.motionState == HeroState.RUNNING_RIGHT_AND_UP || player.motionState == HeroState.RUNNING_LEFT_AND_UP) {
            upThrow = 3.5f;
        } else if (player.motionState == HeroState.UP) {
            upThrow = 4.5f;
            backThrow = 1f;
        } else {
            upThrow = 2.5f;
        }
        // A negative skeleton.getScaleX() reverses the horizontal throw.
        if (player.skeleton.getScaleX() < 0) {
            backThrow = -backThrow;
        }
        g.launch(player.getX() + player.getWidth()/2f, player.getY() + player.getHeight()/2f, backThrow, upThrow);
        g.showExplosion(this);
        grenades.add(g);
    }

    /**
     * Fires one pooled bullet from the world position of shootFromBone toward shootToBone, so the
     * aim follows the skeleton's current pose. The bullet goes into bullets for recycling.
     */
    public void shoot () {
        if (!game.soundOff) {
            game.shootSound.play();
        }
        MultiSpriteBullet b = bulletPool.obtain();
        b.setSprite(0);
        // A negative skeleton.getScaleX() flips the bullet sprite horizontally.
        if (player.skeleton.getScaleX() < 0) {
            b.sprite.setFlip(true, false);
        }
        b.fire(player.shootFromBone.getWorldX(), player.shootFromBone.getWorldY(), player.shootToBone.getWorldX(), player.shootToBone.getWorldY(), bulletSpeed, (short) 128, (short) 64, bulletLifetime);
        bullets.add(b);
    }

    /**
     * First holds the player between the camera's left edge plus the body width and the map's
     * right edge minus it, zeroing horizontal speed when clamped. It then picks a motion state
     * from the knob and sets horizontal velocity for that state. Example: touchX 0.5 and touchY
     * 0.4 with zero vertical speed calls runRightUp, and the velocity block then sets x speed to
     * 1.
     */
    public void updatePlayerInput() {
        if (player == null) {
            return;
        }
        if (player.body.getPosition().x < worldStage.getCamera().position.x - game.WORLD_WIDTH / 2f + ((BodyData)player.body.getUserData()).width) {
            player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
            player.body.setTransform(worldStage.getCamera().position.x - game.WORLD_WIDTH / 2f + ((BodyData)player.body.getUserData()).width, player.body.getPosition().y, 0f);
        }
        else if (player.body.getPosition().x > mapWorldWidth - ((BodyData)player.body.getUserData()).width) {
            player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
            player.body.setTransform(mapWorldWidth - ((BodyData)player.body.getUserData()).width, player.body.getPosition().y, 0f);
        }

        // The int cast truncates, so any vertical speed strictly between -1 and 1 counts as zero
        // here. A speed of 0.7 does not trigger jump, while the other checks require exactly 0.
        if ((int) player.body.getLinearVelocity().y != 0 && player.motionState != HeroState.JUMPING) {
            player.jump();
        }
        else if (touchX == 0 && touchY == 0 && player.motionState != HeroState.STANDING && player.body.getLinearVelocity().y == 0) {
            player.stand();
        }

        // The knob's vertical bands split at ±0.25 and ±0.85. A value of exactly 0.25 or 0.85
        // matches no run band, so the state stays as it was.
        if (touchX > 0 && touchY < 0.25f && touchY > -0.25f && player.motionState != HeroState.RUNNING_RIGHT && player.body.getLinearVelocity().y == 0) {
            player.runRight();
        }
        if (touchX > 0 && touchY > 0.25f && touchY < 0.85f && player.motionState != HeroState.RUNNING_RIGHT_AND_UP && player.body.getLinearVelocity().y == 0) {
            player.runRightUp();
        }
        if (touchX > 0 && touchY < -0.25f && touchY > -0.85f && player.motionState != HeroState.RUNNING_RIGHT_AND_DOWN && player.body.getLinearVelocity().y == 0) {
            player.runRightDown();
        }

        if (touchX < 0 && touchY < 0.25f && touchY > -0.25f && player.motionState != HeroState.RUNNING_LEFT && player.body.getLinearVelocity().y == 0) {
            player.runLeft();
        }
        if (touchX < 0 && touchY > 0.25f && touchY < 0.85f && player.motionState != HeroState.RUNNING_LEFT_AND_UP && player.body.getLinearVelocity().y == 0) {
            player.runLeftUp();
        }
        if (touchX < 0 && touchY < -0.25f && touchY > -0.85f && player.motionState != HeroState.RUNNING_LEFT_AND_DOWN && player.body.getLinearVelocity().y == 0) {
            player.runLeftDown();
        }

        // Above 0.85 or below -0.85 the vertical direction wins, whatever touchX is, and standUp
        // or crouch is called.
        if (touchY > 0.85f && player.motionState != HeroState.UP && player.body.getLinearVelocity().y == 0) {
            player.standUp();
        }
        else if (touchY < -0.85f && player.motionState != HeroState.DOWN && player.body.getLinearVelocity().y == 0) {
            player.crouch();
        }

        // Horizontal speed is set again every frame from the state, so running keeps a speed of 1
        // against friction and standing states stop at 0.
        if (player.motionState == HeroState.RUNNING_RIGHT || player.motionState == HeroState.RUNNING_RIGHT_AND_UP || player.motionState == HeroState.RUNNING_RIGHT_AND_DOWN) {
            player.body.setLinearVelocity(1, player.body.getLinearVelocity().y);
        }
        else if (player.motionState == HeroState.RUNNING_LEFT || player.motionState == HeroState.RUNNING_LEFT_AND_UP || player.motionState == HeroState.RUNNING_LEFT_AND_DOWN) {
            player.body.setLinearVelocity(-1, player.body.getLinearVelocity().y);
        }
        else if (player.motionState == HeroState.STANDING || player.motionState == HeroState.UP || player.motionState == HeroState.DOWN) {
            player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
        }
        else if (player.motionState == HeroState.JUMPING) {
            // In the air, the knob steers at 1.3, and the skeleton's x scale is flipped to face
            // the direction of travel. A centred knob keeps the current speed.
            if (touchX > 0) {
                if (player.skeleton.getScaleX() < 0) {
                    player.skeleton.setScaleX(1);
                }
                player.body.setLinearVelocity(1.3f, player.body.getLinearVelocity().y);
            } else if (touchX < 0) {
                if (player.skeleton.getScaleX() > 0) {
                    player.skeleton.setScaleX(-1);
                }
                player.body.setLinearVelocity(-1.3f, player.body.getLinearVelocity().y);
            }
            player.body.setLinearVelocity(player.body.getLinearVelocity().x, player.body.getLinearVelocity().y);
        }
    }

    /**
     * Checks whichever fixture has category 9192. If its body is an inactive portal, music stops
     * and a LevelScreen is created and started with the portal's number. This callback runs inside
     * physicsWorld.step.
     */
    @Override
    public void beginContact(Contact contact) {
        final short a = contact.getFixtureA().getFilterData().categoryBits;
        final short b = contact.getFixtureB().getFilterData().categoryBits;

        // a fixture of category 9192 touching one of category 4
        if ((a == 4 && b == 9192) || (a == 9192 && b == 4)) {
            if (a == 9192) {
                BodyData userData = (BodyData) contact.getFixtureA().getBody().getUserData();
                if (userData.category == CollisionCategory.PORTAL) {
                    Portal portal = ((Portal)userData.actor);
                    if (!portal.active) {
                        game.music.stop();
                        LevelScreen levelScreen = new LevelScreen(game, assets, portal.variant);
                        levelScreen.start();
                    }
                }
            }
            else if (b == 9192) {
                BodyData userData = (BodyData) contact.getFixtureB().getBody().getUserData();
                if (userData.category == CollisionCategory.PORTAL) {
                    Portal portal = ((Portal)userData.actor);
                    if (!portal.active) {
                        game.music.stop();
                        LevelScreen levelScreen = new LevelScreen(game, assets, portal.variant);
                        levelScreen.start();
                    }
                }
            }
        }
    }

    @Override
    public void endContact(Contact contact) {

    }

    /**
     * Makes contacts between category 2 and category 4 or 8 one-way, and decides again on every
     * step. Example: at a vertical speed of -0.5 the contact is kept; at 0 or 2 it is turned off
     * for this step, so the body passes through.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        final short a = contact.getFixtureA().getFilterData().categoryBits;
        final short b = contact.getFixtureB().getFilterData().categoryBits;

        if ((a == 2 && b == 4) || (a == 4 && b == 2) ||
            (a == 2 && b == 8) || (a == 8 && b == 2)) {
            Fixture aFixture = contact.getFixtureA();
            Fixture bFixture = contact.getFixtureB();

            // the body on the category 4 or 8 side of the contact
            Body playerBody = null;
            if (a == 4 || a == 8) {
                playerBody = aFixture.getBody();
            }
            else if (b == 4 || b == 8) {
                playerBody = bFixture.getBody();
            }

            // keep the contact only while that body is falling
            contact.setEnabled(playerBody != null && !(playerBody.getLinearVelocity().y > -0.1f));
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }
}
