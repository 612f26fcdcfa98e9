/*
 * Runs one level of a side-scrolling stickman shooter on libGDX. The constructor loads the level's
 * Tiled map, builds static Box2D bodies from its object layers, spawns enemies, portals and the
 * player, and lays out the touch HUD. Each render frame steps the physics world at a fixed rate,
 * turns joystick input into player state and velocity, copies body positions to scene2d actors,
 * returns dead projectiles to their pools, and scrolls the camera and the parallax background.
 * Collisions arrive in beginContact, which only marks BodyData as dead, spawns explosions and
 * updates hit counters; bodies are destroyed later in the frame, outside the physics step. The
 * gameOver, pauseActive and levelComplete flags freeze the simulation while an overlay menu is
 * shown, and bombs, boxes, coins and the unlocked level are saved to the StickmanData preferences.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import game.core.ColorFlash;
import game.core.GameAssets;
import game.entities.Background;
import game.entities.BossEnemy;
import game.entities.ButtonActor;
import game.entities.Bomb;
import game.entities.CoinIcon;
import game.entities.Crate;
import game.entities.Enemy;
import game.entities.EnemyPlane;
import game.entities.Explosion;
import game.entities.FadeOverlay;
import game.entities.Grenade;
import game.entities.GrenadeIcon;
import game.entities.HeavyBullet;
import game.entities.LevelBadge;
import game.entities.Mine;
import game.entities.MultiSpriteBullet;
import game.entities.PlainBullet;
import game.entities.Platform;
import game.entities.PlaneHero;
import game.entities.Portal;
import game.entities.SecondExplosion;
import game.entities.Stickman;
import game.entities.Tank;
import game.entities.ThirdExplosion;
import game.pools.BombPool;
import game.pools.BulletPool;
import game.pools.FireballPool;
import game.pools.GrenadePool;
import game.pools.EnemyBulletPool;
import com.esotericsoftware.spine.Skeleton;

public class GameScreen2 implements Screen, ContactListener {
    /**
     * Lifetime handed to each MultiSpriteBullet in fireBullet. It is not assigned anywhere in this
     * class, so it stays zero unless code outside the class writes it.
     */
    public float bulletLifetime;

    /**
     * clearRed, clearGreen and clearBlue are 0..255 components that render divides by 255; with
     * 153, 255 and 255 the screen is cleared to about (0.6, 1, 1) before anything is drawn.
     */
    int clearGreen;
    float jumpButtonY, jumpButtonSize;
    /**
     * Speed passed to every fired bullet; like bulletLifetime, it is public and not assigned
     * within this class.
     */
    public float bulletSpeed;
    private Touchpad.TouchpadStyle touchpadStyle;
    float touchpadSize, touchpadY, touchpadX;
    float targetButtonY, targetButtonSize;
    // game viewport and stages
    public Stage worldStage, hudStage, backgroundStage;
    private Touchpad touchpad;
    ExtendViewport viewport;
    /**
     * burstCount, burstInterval and burstPause shape the fire button's action loop: burstCount
     * shots spaced burstInterval seconds apart, then burstPause seconds with no shots. None of
     * them is assigned in this class.
     */
    public int burstCount;
    public float burstInterval;
    public float burstPause;
    FadeOverlay fadeOverlay;
    float grenadeButtonY, grenadeButtonSize, grenadeButtonX, jumpButtonX, targetButtonX;
    /**
     * Simulated time still owed to the physics world, carried between frames by stepPhysics; after
     * each call it lies in [0, 1/60).
     */
    float physicsAccumulator = 0f;
    /**
     * Projectiles in flight, one list per pool. Each object obtained from a pool is added to its
     * list, and the matching removeDead method frees it back to the pool once its BodyData is no
     * longer alive. An object must not sit in a list after it has been freed, and must not be
     * freed twice.
     */
    public final Array<Bomb> activeBombs = new Array<>();
    public final Array<PlainBullet> enemyBullets = new Array<>();
    public final Array<MultiSpriteBullet> bullets = new Array<>();
    public final Array<Grenade> grenades = new Array<>();
    public final Array<HeavyBullet> fireballs = new Array<>();

    // game assets
    GameAssets skin;
    /**
     * Set by createPlayer near the end of the constructor. The contact handlers and the enemy
     * updates dereference it without a check, so they rely on it being set before the first frame.
     */
    public Stickman player;
    private final TmxMapLoader mapLoader;
    private final TiledMap map;
    private final OrthogonalTiledMapRenderer mapRenderer;
    /**
     * Current level number. It selects the map file, the background set, the boss spawns and the
     * second-portal lock, and showLevelComplete advances it when a new level is unlocked.
     */
    int level;
    public int stickmanChoice;

    /**
     * The pools are field initialisers that receive this screen, so they are built before the
     * constructor body runs and before world exists.
     */
    public final BombPool bombPool = new BombPool(this);
    public final EnemyBulletPool enemyBulletPool = new EnemyBulletPool(this);
    public final BulletPool bulletPool = new BulletPool(this);
    public final FireballPool fireballPool = new FireballPool(this);
    /**
     * Last knob position of the touchpad, each in [-1, 1]. The touchpad's ChangeListener writes
     * them and updatePlayer reads them; both are zero when the knob sits at the centre.
     */
    float moveX = 0f, moveY = 0f;
    // physics world
    public World world;
    // parallax background
    Background background1, background2, background3;
    /**
     * levelWidth is the map width in world units, computed in the constructor and used to clamp
     * the camera and the player. Of the three ints declared here, only clearBlue has an initial
     * value; clearRed is set in the constructor.
     */
    int levelWidth, clearRed, clearBlue = 255;
    /**
     * Coins are loaded from preferences in the constructor and saved whenever a menu opens. Ammo
     * is the grenade count for this screen only: it always starts at 5 and is neither loaded nor
     * saved.
     */
    public int coins, ammo = 5;

    public final GrenadePool grenadePool = new GrenadePool(this);
    /**
     * While any of these flags is true, render skips physics, input and world-actor updates but
     * still draws every stage, so the world stays frozen behind the menu overlay.
     */
    boolean levelComplete = false, gameOver = false, pauseActive = false;

    InputMultiplexer inputMultiplexer;
    // UI buttons using ButtonActor
    ButtonActor fireButton, grenadeButton, jumpButton, bombButton, boxButton, pauseButton, soundButton;
    ButtonActor resumeButton, restartButton, homeButton;

    public Label bombsLabel, boxesLabel, coinsLabel, ammoLabel;
    Label replayLabel, continueLabel, homeLabel, titleLabel;
    /**
     * Every value this class persists goes through this store: bombs, boxes, coins, stickman,
     * level, soundOff, and the HUD layout keys read in layoutButtons.
     */
    Preferences prefs = Gdx.app.getPreferences("StickmanData");
    public CoinIcon coinIcon;
    GrenadeIcon ammoIcon;

    public AudioManager game;
    /**
     * Assigned in spawnHeroPlanes, so it ends up holding the last object of the plane_hero_obj
     * layer. The bomb and box buttons read its started flag and call it.
     */
    PlaneHero heroPlane;
    /**
     * Consumable counts loaded from preferences, 3 each by default. The bomb and box buttons spend
     * them, and they are written back whenever a menu opens.
     */
    public int bombs, boxes;

    /**
     * The second object of the portal_obj layer. beginContact checks its active flag to decide
     * whether touching it completes the level.
     */
    public Portal secondPortal;

    public float startOffset = -0.3f;
    public int counter = 0;

    /**
     * Construction order matters. The world and its contact listener exist before any body is
     * created, and worldStage exists before actors are added to it. createButtons and
     * createTouchpad must run before layoutButtons, because layoutButtons moves and resizes the
     * actors they build.
     */
    public GameScreen2(AudioManager game, GameAssets skin, int level) {
        // Initialize fields
        clearRed = 153;
        clearGreen = 255;

        this.game = game;
        this.skin = skin;
        this.level = level;
        // Music starts here only when sound is on; the sound button starts or stops it later.
        if (!game.soundOff) {
            game.music.setLooping(true);
            game.music.play();
        }
        // Preference defaults apply when nothing has been saved yet: 3 bombs, 3 boxes, 0 coins and
        // stickman skin 0.
        bombs = prefs.getInteger("bombs", 3);
        boxes = prefs.getInteger("boxes", 3);
        coins = prefs.getInteger("coins", 0);
        stickmanChoice = prefs.getInteger("stickman", 0);

        // create viewport, stages and input processors
        viewport = new ExtendViewport(AudioManager.WORLD_WIDTH, AudioManager.WORLD_HEIGHT);
        // worldStage and backgroundStage share one ExtendViewport and so one camera. Moving the
        // world camera therefore also moves the background view, and resizing worldStage's
        // viewport in resize covers both stages.
        worldStage = new Stage(viewport, game.worldBatch);
        hudStage = new Stage(new ScreenViewport(), game.batch);
        backgroundStage = new Stage(viewport, game.batch);
        // hudStage is added first, so HUD buttons see each touch before worldStage. A HUD listener
        // that handles touchDown stops the event there, and the world stage never receives it.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(hudStage);
        inputMultiplexer.addProcessor(worldStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // create parallax background
        background1 = new Background();
        // Three world-sized tiles start side by side at x = 0, WORLD_WIDTH and 2 × WORLD_WIDTH;
        // updateBackground later moves all three together.
        background1.setSize(AudioManager.WORLD_WIDTH, AudioManager.WORLD_HEIGHT);
        backgroundStage.addActor(background1);
        background2 = new Background();
        background2.setSize(AudioManager.WORLD_WIDTH, AudioManager.WORLD_HEIGHT);
        background2.setPosition(AudioManager.WORLD_WIDTH, 0);

        // Add images to background stage for the parallax effect
        backgroundStage.addActor(background2);
        background3 = new Background();
        background3.setSize(AudioManager.WORLD_WIDTH, AudioManager.WORLD_HEIGHT);
        background3.setPosition(AudioManager.WORLD_WIDTH * 2, 0);
        backgroundStage.addActor(background3);

        // Levels 1 to 5 use background 0, 6 to 10 background 1, 11 to 15 background 2, and 16 to
        // 20 background 3. Any other number, including 0 or anything above 20, falls back to
        // background 0.
        if(level>0&&level<6){
            background1.setBackground(0);
            background2.setBackground(0);
            background3.setBackground(0);
        } else if(level>5&&level<11){
            background1.setBackground(1);
            background2.setBackground(1);
            background3.setBackground(1);
        } else if(level>10&&level<16){
            background1.setBackground(2);
            background2.setBackground(2);
            background3.setBackground(2);
        } else if(level>15&&level<21){
            background1.setBackground(3);
            background2.setBackground(3);
            background3.setBackground(3);
        } else {
            background1.setBackground(0);
            background2.setBackground(0);
            background3.setBackground(0);
        }


        // set up map and physics

        mapLoader = new TmxMapLoader();
        // The file name is built from the level number, so level 7 loads tilesets/lv7.tmx. If the
        // file is missing, the load fails here, before any body exists.
        map = mapLoader.load("tilesets/lv" + level + ".tmx");
        // A unit scale of 1/720 makes 720 map pixels one world unit. Every rectangle read from the
        // map below is divided by 720 for the same reason.
        mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 720f);
        MapProperties prop = map.getProperties();

        int mapWidth = prop.get("width", Integer.class);
        int tilePixelWidth = prop.get("tilewidth", Integer.class);

        // Map width in pixels divided by 720, truncated to an int. A map 200 tiles wide with
        // 72-pixel tiles gives 14400 / 720 = 20 world units.
        levelWidth = (int) ((mapWidth * tilePixelWidth) / 720f);

        // Gravity pulls down at 10 units per second squared, and the true argument lets resting
        // bodies sleep.
        world = new World(new Vector2(0, -10f), true);
        world.setContactListener(this);
        blockWorldTouch();

        // create collision bodies for ground and platforms
        createGroundBodies();
        // Static ground and platform bodies are built first, then the actors made from the
        // remaining object layers.
        createPlatformBodies();
        spawnEzEnemies();
        spawnMines();
        createStopBodies();
        spawnPortals();
        // Bosses appear only on levels 5, 10 and 15. These are also the levels on which
        // spawnPortals leaves the second portal's lock and active flag as they are.
        if(level==5||level==10||level==15) spawnBosses(0.9f,1.5f);
        spawnStandingTanks();
        spawnRunningTanks();
        spawnEnemyPlanes();
        spawnHeroPlanes();
        spawnShooters(0.3f,0.5f);
        spawnGrenaders(0.3f,0.5f);

        // create the player
        createPlayer(0.2f,0.5f, 0.5f, 1.5f);
        // The player is created before the HUD, with width 0.2, height 0.5 and start position
        // (0.5, 1.5) in world units. layoutButtons has to follow createButtons and createTouchpad
        // because it repositions what they built.
        createButtons();
        createTouchpad();
        layoutButtons();
        printSequenceLoop();
    }
    /**
     * The listener is registered on the stage root. It therefore hears touches that bubble up from
     * world actors as well as touches on empty space, and returning true marks the event as
     * handled.
     */
    private void blockWorldTouch() {
        worldStage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // consume all world touches so nothing else handles them
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) { }
        });
    }

    /**
     * Fixed-step integration. The frame time, capped at 0.25 s, is added to the accumulator, and
     * the world advances in whole 1/60 s steps with 6 velocity and 2 position iterations. A 40 ms
     * frame gives two steps and carries about 6.7 ms over. The cap limits a long stall to at most
     * 15 steps in one frame.
     */
    private void stepPhysics() {
        float frameTime = Math.min(Gdx.graphics.getDeltaTime(), 0.25f);
        physicsAccumulator += frameTime;
        final float STEP = 1 / 60f;
        while (physicsAccumulator >= STEP) {
            world.step(STEP, 6, 2);
            physicsAccumulator -= STEP;
        }
    }

    public void printSequenceStart() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printSequenceSecond();
    }


    public void printSequenceSecond() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printSequenceThird();
    }

    public void printSequenceThird() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printSequenceEnd();
    }

    public void printSequenceEnd() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
    }


    // update bodies: sync actors, destroy dead boxes and mines, follow the player with the camera
    public void updateBodies() {
        // The bodies are copied into a local array first, so destroying a body inside the loop
        // does not disturb the iteration. Each category goes to its own update method, which may
        // destroy the body once its BodyData is no longer alive.
        Array<Body> bodies = new Array<>(world.getBodyCount());
        world.getBodies(bodies);
        for (Body b : bodies) {
            // Every body in the world must carry a BodyData as user data, because bd is
            // dereferenced straight away.
            BodyData bd = (BodyData) b.getUserData();
            Actor a = bd.getActor();
            if (bd.getCategory() == CollisionCategory.ENEMY) {
                updateEnemy(b, a, bd);
            } else if (bd.getCategory() == CollisionCategory.ENEMY_BOSS) {
                updateBoss(b, a, bd);
            } else if (bd.getCategory() == CollisionCategory.TANK) {
                updateTank(b, a, bd);
            } else if (bd.getCategory() == CollisionCategory.ENEMY_PLANE) {
                updateEnemyPlane(b, a, bd);
            } else if (bd.getCategory() == CollisionCategory.HERO_PLANE) {
                updateHeroPlane(b, a, bd);
            } else if (bd.getCategory() == CollisionCategory.BOX) {
                if (!bd.alive) {
                    world.destroyBody(b);
                }
            } else if (bd.getCategory() == CollisionCategory.MINE) {
                if (!bd.alive) {
                    world.destroyBody(b);
                }
            }
            // Actors are placed by their lower-left corner while Box2D positions are centres,
            // hence the half-size offset. Box2D angles are in radians and scene2d angles in
            // degrees. A body destroyed above has lost its user data and is not read again.
            if(a!=null && b.getUserData()!=null) {
                a.setPosition(b.getPosition().x - a.getWidth() / 2f, b.getPosition().y - a.getHeight() / 2f);
                a.setRotation(b.getAngle() * MathUtils.radiansToDegrees);
            }
        }
        // The camera leads the player by a tenth of WORLD_WIDTH, then is clamped so its centre
        // stays between WORLD_WIDTH/2 and levelWidth - WORLD_WIDTH/2. For example, with a
        // WORLD_WIDTH of 8 and a levelWidth of 20, a player at x 18 would put the centre at 18.8,
        // which is pulled back to 16.
        if (player != null) worldStage.getCamera().position.x = player.body.getPosition().x + AudioManager.WORLD_WIDTH / 10;
        if (worldStage.getCamera().position.x > levelWidth - AudioManager.WORLD_WIDTH / 2) worldStage.getCamera().position.x = levelWidth - AudioManager.WORLD_WIDTH / 2;
        else if (worldStage.getCamera().position.x < AudioManager.WORLD_WIDTH / 2) worldStage.getCamera().position.x = AudioManager.WORLD_WIDTH / 2;
        worldStage.getCamera().update();
        // The map renderer takes its view from the world camera, so the tiles scroll exactly with
        // the bodies and actors.
        mapRenderer.setView((OrthographicCamera) worldStage.getCamera());
    }

    // remove bombs marked dead
    public void removeDeadBombs() {
        // Walks backwards so that removeIndex does not shift entries still to be visited. The
        // entry leaves the active list before going back to the pool, so no object is ever both
        // listed and free.
        for (int i = activeBombs.size - 1; i >= 0; i--) {
            Bomb b = activeBombs.get(i);
            if (!b.bodyData.alive) {
                activeBombs.removeIndex(i);
                bombPool.free(b);
            }
        }
    }

    // remove enemy bullets marked dead
    public void removeDeadEnemyBullets() {
        // Same backward walk as removeDeadBombs.
        for (int i = enemyBullets.size - 1; i >= 0; i--) {
            PlainBullet b = enemyBullets.get(i);
            if (!b.hitData.alive) {
                enemyBullets.removeIndex(i);
                enemyBulletPool.free(b);
            }
        }
    }

    // remove bullets marked dead
    public void removeDeadBullets() {
        // Player bullets are freed to bulletPool with the same backward walk, once something such
        // as a hit in beginContact has cleared hitData.alive.
        for (int i = bullets.size - 1; i >= 0; i--) {
            MultiSpriteBullet b = bullets.get(i);
            if (!b.hitData.alive) {
                bullets.removeIndex(i);
                bulletPool.free(b);
            }
        }
    }

    // update enemy state and remove when dead
    public void updateEnemy(Body b, Actor a, BodyData bd) {
        // Enemies stay inactive, and so outside the Box2D simulation, until their left edge passes
        // the right side of the view (x - width/2 < camera x + WORLD_WIDTH/2). Nothing in this
        // method makes them inactive again once they are woken.
        Enemy e = (Enemy) a;
        if (!b.isActive() && b.getPosition().x - e.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) b.setActive(true);
        // canShoot follows the same edge test on every frame: it turns true while the enemy's left
        // edge is inside the right screen edge, and false again if the enemy moves back out past
        // it.
        if (e.body.isActive() && !e.canShoot && b.getPosition().x - e.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) e.canShoot = true;
        else if (e.canShoot && b.getPosition().x - e.getWidth() / 2 > worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) e.canShoot = false;

        if (b.isActive()) {

            // Angle from the enemy actor to the player in degrees, taken from atan2. It is 0 when
            // the player is straight to the right, 180 when straight to the left, and 90 when
            // directly above.
            float degrees = (float) Math.toDegrees((float) Math.atan2(player.getY() - e.getY(), player.getX() - e.getX()));


            // Facing and aim depend on which side of the root bone the player is on. On the left,
            // scaleX becomes 1 and the gun rotation is degrees - 90; on the right, scaleX becomes
            // -1 and the rotation is 90 - degrees. A level shot gives 90 either way (180 - 90 and
            // 90 - 0). With the player exactly at the root bone's x, neither branch runs and the
            // previous pose stays.
            if (player.getX() < e.skeleton.getRootBone().getWorldX()) {
                if (e.gunEquipped) e.gunBone.setRotation(degrees - 90);
                if (e.skeleton.getScaleX() < 0) e.skeleton.setScaleX(1f);
            } else if (player.getX() > e.skeleton.getRootBone().getWorldX()) {
                if (e.gunEquipped) e.gunBone.setRotation(90 - degrees);
                if (e.skeleton.getScaleX() > 0) e.skeleton.setScaleX(-1f);
            }


            // attackStarted is a one-time latch: the first active frame starts the grenade or
            // shooting routine, and it is not started again afterwards. When both weapons are
            // equipped, the grenade routine wins.
            if (!e.attackStarted) {
                e.attackStarted = true;
                if (e.grenadeEquipped) {
                    e.startGrenadeThrowing();
                } else if (e.gunEquipped) {
                    e.startShooting();
                }
            }
            // Velocity is reapplied from BodyData on every frame. Contact handlers therefore steer
            // an enemy by changing bd.velocity rather than the body itself.
            b.setLinearVelocity(bd.velocity);
            // Destruction happens here, after the physics step, once beginContact or the actor has
            // cleared alive.
            if (!bd.alive) {
                world.destroyBody(b);
            }
        }
    }

    public void updateBoss(Body b, Actor a, BodyData bd) {
        // Follows the same wake-up, aiming and facing rules as updateEnemy, with shooting in place
        // of canShoot and startGrenades as the grenade routine.
        BossEnemy e = (BossEnemy) a;
        if (!b.isActive() && b.getPosition().x - e.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) b.setActive(true);
        if (b.isActive() && !e.shooting && b.getPosition().x - e.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) e.shooting = true;
        else if (e.shooting && b.getPosition().x - e.getWidth() / 2 > worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) e.shooting = false;

        if (b.isActive()) {
            float degrees = (float) Math.toDegrees((float) Math.atan2(player.getY() - e.getY(), player.getX() - e.getX()));


            if (player.getX() < e.skeleton.getRootBone().getWorldX()) {
                if (e.gunEquipped) e.gunBone.setRotation(degrees - 90);
                if (e.skeleton.getScaleX() < 0) e.skeleton.setScaleX(1f);
            } else if (player.getX() > e.skeleton.getRootBone().getWorldX()) {
                if (e.gunEquipped) e.gunBone.setRotation(90 - degrees);
                if (e.skeleton.getScaleX() > 0) e.skeleton.setScaleX(-1f);
            }


            // attackStarted is the same one-time latch for the boss, and grenadeEquipped selects
            // the grenade routine over the gun.
            if (!e.attackStarted) {
                e.attackStarted = true;
                if (e.grenadeEquipped) {
                    e.startGrenades();
                } else if (e.gunEquipped) {
                    e.startShooting();
                }
            }
            b.setLinearVelocity(bd.velocity);
            if (!bd.alive) {
                world.destroyBody(b);
            }
        }
    }

    // remove grenades marked dead
    public void removeDeadGrenades() {
        // Grenades keep their alive flag in userData rather than hitData. Otherwise the walk and
        // its order match removeDeadBombs.
        for (int i = grenades.size - 1; i >= 0; i--) {
            Grenade g = grenades.get(i);
            if (!g.userData.alive) {
                grenades.removeIndex(i);
                grenadePool.free(g);
            }
        }
    }

    // move player based on joystick input
    public void updatePlayer() {
        // The first two checks keep the player inside the playable span. The player may go no
        // further left than camera x - WORLD_WIDTH/2 plus the BodyData width, and no further right
        // than levelWidth minus that width. Crossing either limit zeroes the horizontal velocity
        // and moves the body back while keeping its vertical speed; setTransform also resets its
        // angle to 0.
        if (player != null) {
            if (player.body.getPosition().x < worldStage.getCamera().position.x - AudioManager.WORLD_WIDTH / 2 + ((BodyData) player.body.getUserData()).width) {
                player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
                player.body.setTransform(worldStage.getCamera().position.x - AudioManager.WORLD_WIDTH / 2 + ((BodyData) player.body.getUserData()).width,
                    player.body.getPosition().y, 0);
            } else if (player.body.getPosition().x > levelWidth - ((BodyData) player.body.getUserData()).width) {
                player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
                player.body.setTransform(levelWidth - ((BodyData) player.body.getUserData()).width, player.body.getPosition().y, 0);
            }
            // The int cast truncates toward zero, so only a vertical speed of at least 1 in either
            // direction switches to jumping; 0.9 does not. The ground states below change only
            // when the vertical speed is exactly zero.
            if ((int) player.body.getLinearVelocity().y!=0 && player.motionState != HeroState.JUMPING) player.jump();
            else {
                // stand() needs the knob exactly at the centre. The touchpad has a dead zone of 0,
                // so any small offset leaves the previous running state in place.
                if (moveX == 0 && moveY == 0 && player.motionState != HeroState.STANDING && player.body.getLinearVelocity().y == 0) player.stand();
                else if (moveX > 0 && (moveY < .25f && moveY > -.25f)) {
                    if (player.motionState != HeroState.RUNNING_RIGHT && player.body.getLinearVelocity().y == 0) player.runRight();
                }
                if (moveX > 0 && (moveY > .25f && moveY < .85f)) {
                    if (player.motionState != HeroState.RUNNING_RIGHT_AND_UP && player.body.getLinearVelocity().y == 0) player.runRightUp();
                }
                if (moveX > 0 && (moveY < -.25f && moveY > -.85f)) {
                    if (player.motionState != HeroState.RUNNING_RIGHT_AND_DOWN && player.body.getLinearVelocity().y == 0) player.runRightDown();
                }
                if (moveX < 0 && (moveY < .25f && moveY > -.25f)) {
                    if (player.motionState != HeroState.RUNNING_LEFT && player.body.getLinearVelocity().y == 0) player.runLeft();
                }
                if (moveX < 0 && (moveY > .25f && moveY < .85f)) {
                    if (player.motionState !=  HeroState.RUNNING_LEFT_AND_UP && player.body.getLinearVelocity().y == 0) player.runLeftUp();
                }
                if (moveX < 0 && (moveY < -.25f && moveY > -.85f)) {
                    if (player.motionState != HeroState.RUNNING_LEFT_AND_DOWN && player.body.getLinearVelocity().y == 0) player.runLeftDown();
                }
                if (moveY > .85f && player.motionState != HeroState.UP && player.body.getLinearVelocity().y == 0) player.standUp();
                else if (moveY < -.85f && player.motionState != HeroState.DOWN && player.body.getLinearVelocity().y == 0) player.crouch();
            }

            // Velocity follows the state chosen above. Running sets 1 unit/s in either direction,
            // and standing, aiming up or crouching sets 0. Jumping sets 1.3 toward the knob and
            // turns the skeleton: scaleX 1 for right, -1 for left. A jump with the knob centred
            // keeps its current horizontal speed.
            if (player.motionState == HeroState.RUNNING_RIGHT || player.motionState ==  HeroState.RUNNING_RIGHT_AND_UP ||
                player.motionState == HeroState.RUNNING_RIGHT_AND_DOWN) {
                player.body.setLinearVelocity(1, player.body.getLinearVelocity().y);
            } else if (player.motionState == HeroState.RUNNING_LEFT ||  player.motionState ==  HeroState.RUNNING_LEFT_AND_UP ||
                player.motionState == HeroState.RUNNING_LEFT_AND_DOWN) {
                player.body.setLinearVelocity(-1, player.body.getLinearVelocity().y);
            } else if (player.motionState == HeroState.STANDING || player.motionState == HeroState.UP || player.motionState == HeroState.DOWN) {
                player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
            } else if (player.motionState == HeroState.JUMPING) {
                if (moveX > 0) {
                    if (player.skeleton.getScaleX() < 0) player.skeleton.setScaleX(1f);
                    player.body.setLinearVelocity(1.3f, player.body.getLinearVelocity().y);
                } else if (moveX < 0) {
                    if (player.skeleton.getScaleX() > 0) player.skeleton.setScaleX(-1f);
                    player.body.setLinearVelocity(-1.3f, player.body.getLinearVelocity().y);
                }
                player.body.setLinearVelocity(player.body.getLinearVelocity().x, player.body.getLinearVelocity().y);
            }
        }
    }

    // set background position based on camera
    public void updateBackground() {
        // Parallax: the first tile is placed at 85% of the camera x minus half its width, and the
        // other two follow at WORLD_WIDTH spacing. Since the camera is shared, the tiles drift on
        // screen at 15% of the camera's speed. A camera move from x 10 to 20 shifts them 8.5 units
        // in the world but only 1.5 units on screen.
        background1.setPosition(worldStage.getCamera().position.x * .85f - background1.getWidth() / 2, 0);
        background2.setPosition(background1.getX() + AudioManager.WORLD_WIDTH, 0);
        background3.setPosition(background2.getX() + AudioManager.WORLD_WIDTH, 0);
    }

    public void updateEnemyPlane(Body b, Actor a, BodyData bd) {
        EnemyPlane p = (EnemyPlane) a;
        // Planes wake with the same right-edge test as enemies, and are never made inactive again
        // here.
        if (!b.isActive() && b.getPosition().x - p.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) b.setActive(true);
        if (b.isActive()) {
            // The plane patrols the visible screen: crossing either camera edge reverses
            // bd.velocity.x. The sign test on skeleton.getScaleX() makes the reversal happen once per
            // crossing, not on every frame spent past the edge.
            if (b.getPosition().x - p.getWidth() / 2 < worldStage.getCamera().position.x - AudioManager.WORLD_WIDTH / 2) {
                if (p.skeleton.getScaleX() > 0) {
                    p.skeleton.setScaleX(-1f);
                    bd.velocity.x = -bd.velocity.x;
                }
            } else if (b.getPosition().x + p.getWidth() / 2 > worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) {
                if (p.skeleton.getScaleX() < 0) {
                    p.skeleton.setScaleX(1f);
                    bd.velocity.x = -bd.velocity.x;
                }
            }
            b.setLinearVelocity(bd.velocity);
            // Box2D kinematic bodies do not collide with static ones. A killed plane is therefore
            // made dynamic, so it can reach the ground case in beginContact, which removes it and
            // spawns an explosion. p.dead is the actor's flag and is separate from bd.alive.
            if (p.dead && b.getType() ==BodyDef.BodyType.KinematicBody) {
                b.setType(BodyDef.BodyType.DynamicBody);
            }
            // Firing starts when the plane and the player share the same whole-number x: for
            // example, 5.9 and 5.1 both truncate to 5. startShooting is called only while
            // p.shooting is false.
            if ((int)b.getPosition().x == (int)player.body.getPosition().x && !p.shooting) p.startShooting();
            if (!bd.alive) world.destroyBody(b);
        }
    }

    public void updateHeroPlane(Body b, Actor a, BodyData bd) {
        PlaneHero p = (PlaneHero) a;
        // Nothing in this method activates the plane; it runs only while the body is active.
        if (b.isActive()) {

            // Once the plane has climbed above 1.1 × WORLD_HEIGHT while flying, it is parked at x
            // 0 just above the world's top, made inactive, and has its actions and flags reset for
            // the next run.
            if (b.getPosition().y > AudioManager.WORLD_HEIGHT * 1.1f && p.flying) {
                b.setTransform(0, AudioManager.WORLD_HEIGHT + p.getHeight(), 0);
                p.clearActions();
                b.setActive(false);
                p.flying = false;
                p.started = false;
            }

            // Reaching startX, or going further left, while not yet flying sets flying and flips
            // the sign of the vertical velocity. Because flying stays true until the reset above,
            // this flip happens once per run. Pending actions are cleared if started was set.
            if (b.getPosition().x <= p.startX && !p.flying) {
                p.flying = true;
                bd.velocity.y = -bd.velocity.y;
                if (p.started) {
                    p.clearActions();
                    p.started = false;
                }
            }
            b.setLinearVelocity(bd.velocity);

        }
    }

    public void updateTank(Body b, Actor a, BodyData bd) {
        Tank t = (Tank) a;
        // Uses the same wake-up and shooting-window logic as updateEnemy.
        if (!b.isActive() && b.getPosition().x - t.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) b.setActive(true);
        if (b.isActive() && !t.shooting && b.getPosition().x - t.getWidth() / 2 < worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) t.shooting = true;
        else if (t.shooting && b.getPosition().x - t.getWidth() / 2 > worldStage.getCamera().position.x + AudioManager.WORLD_WIDTH / 2) t.shooting = false;

        if (b.isActive()) b.setLinearVelocity(bd.velocity);
        // Unlike in updateEnemy, this dead check runs whether or not the body is active.
        if (!bd.alive) world.destroyBody(b);
    }

    /**
     * HeavyBullet objects live in fireballs and go back to fireballPool, using the same backward
     * walk as the other removal methods.
     */
    public void removeDeadFireballs() {
        for (int i = fireballs.size - 1; i >= 0; i--) {
            HeavyBullet b = fireballs.get(i);
            if (!b.hitData.alive) {
                fireballs.removeIndex(i);
                fireballPool.free(b);
            }
        }
    }

    /**
     * Dispatches on the raw categoryBits of the two fixtures. A pair can arrive with either
     * fixture as A, so each case tests both orders. Box2D locks the world during a step, so no
     * body is destroyed here: the handlers set BodyData.alive to false, and updateBodies or the
     * removal methods act on it after the step.
     */
    @Override
    public void beginContact(Contact contact) {
        short categoryA = contact.getFixtureA().getFilterData().categoryBits;
        short categoryB = contact.getFixtureB().getFilterData().categoryBits;

        // hero touches a pickup (box or portal)
        if ((categoryA == 4 && categoryB == 9192) || categoryA == 9192 && categoryB == 4) {
            // The non-hero fixture's BodyData tells which pickup was touched. A box restores the
            // player through resetHits, removes its actor, and is marked dead so updateBodies
            // destroys its body. A portal ends the level only when its active flag is false.
            BodyData bd;
            if (categoryA == 9192) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.BOX) {
                    player.resetHits();
                    bd.actor.remove();
                    bd.alive = false;
                } else if (c == CollisionCategory.PORTAL) {
                    Portal portal = (Portal) bd.actor;
                    if (!portal.active) showLevelComplete();
                }
            } else {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.BOX) {
                    player.resetHits();
                    bd.actor.remove();
                    bd.alive = false;
                } else if (c == CollisionCategory.PORTAL) {
                    Portal portal = (Portal) bd.actor;
                    if (!portal.active) showLevelComplete();
                }
            }
        }
        // a dropped box lands on ground or platform
        if ((categoryA == 1 && categoryB == 9192) ||
            (categoryA == 9192 && categoryB == 1) ||
            (categoryA == 2 && categoryB == 9192) ||
            (categoryA == 9192 && categoryB == 2)) {
            // A box landing on category 1 or 2 switches its Crate animation to the non-looping
            // "landed" clip on track 0; other bodies in this category are ignored.
            BodyData bd;
            if (categoryA == 9192) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.BOX) {
                    ((Crate) bd.actor).animationState.setAnimation(0, "landed", false);
                }
            } else {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.BOX) {
                    ((Crate) bd.actor).animationState.setAnimation(0, "landed", false);
                }
            }
        }
        // hero steps on a mine
        if ((categoryA == 4 && categoryB == 4096) ||
            categoryA == 4096 && categoryB == 4) {
            // The hit is taken before the mine is looked up. The explosion is centred horizontally
            // on the mine actor at its bottom edge, and the mine body is left for updateBodies to
            // destroy.
            player.takeHit();
            BodyData bd;
            Mine mine;
            Actor explosion;
            if (categoryA == 4096) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                mine = (Mine) bd.actor;
                explosion = new Explosion(this);
            } else {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                mine = (Mine) bd.actor;
                explosion = new Explosion(this);
            }
            explosion.setPosition(mine.getX() + mine.getWidth() / 2, mine.getY());
            worldStage.addActor(explosion);
            mine.remove();
            bd.alive = false;
        }
        // enemy plane hits the ground
        if ((categoryA == 64 && categoryB == 1) ||
            categoryA == 1 && categoryB == 64) {
            // Only BodyData of category ENEMY_PLANE reacts, because other enemy kinds share
            // categoryBits 64. The explosion sits at the actor's x plus half the BodyData width.
            BodyData bd;
            Actor explosion;
            if (categoryA == 64) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                if (bd.category == CollisionCategory.ENEMY_PLANE) {
                    bd.alive = false;
                    bd.getActor().remove();
                    explosion = new SecondExplosion(this);
                    explosion.setPosition(bd.actor.getX() + bd.width / 2, bd.actor.getY());
                    worldStage.addActor(explosion);
                }
            } else {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                if (bd.category == CollisionCategory.ENEMY_PLANE) {
                    bd.alive = false;
                    bd.getActor().remove();
                    explosion = new SecondExplosion(this);
                    explosion.setPosition(bd.actor.getX() + bd.width / 2, bd.actor.getY());
                    worldStage.addActor(explosion);
                }
            }
        }

        // grenade hits ground or an enemy
        if ((categoryA == 2048 && categoryB == 1) ||
            categoryA == 1 && categoryB == 2048 ||
            (categoryA == 2048 && categoryB == 64) ||
            categoryA == 64 && categoryB == 2048) {
            // The grenade is whichever fixture is not the ground or the enemy, and it explodes at
            // its actor's position. An enemy hit also adds 3 to an enemy's hitCount or a tank's
            // hitStage and 5 to a boss's hitCount before their hit handler runs. A plane takes no
            // grenade damage here.
            BodyData bd;
            Actor explosion;
            if (categoryA == 1) {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
            } else if (categoryB == 1) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
            }
            if (categoryA == 64) {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                CollisionCategory cA = bd.category;
                if (cA == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    e.hitCount += 3;
                    e.onHit();
                } else if (cA == CollisionCategory.TANK) {
                    Tank tank = (Tank) bd.actor;
                    tank.hitStage += 3;
                    tank.takeHit();
                } else if (cA == CollisionCategory.ENEMY_BOSS) {
                    BossEnemy boss = (BossEnemy) bd.actor;
                    boss.hitCount += 5;
                    boss.onHit();
                }
            } else if (categoryB == 64) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                CollisionCategory cA = bd.category;
                if (cA == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    e.hitCount += 3;
                    e.onHit();
                } else if (cA == CollisionCategory.TANK) {
                    Tank tank = (Tank) bd.actor;
                    tank.hitStage += 3;
                    tank.takeHit();
                } else if (cA == CollisionCategory.ENEMY_BOSS) {
                    BossEnemy boss = (BossEnemy) bd.actor;
                    boss.hitCount += 5;
                    boss.onHit();
                }
            }
        }

        // explosive projectile hits ground or hero
        if ((categoryA == 512 && categoryB == 1) ||
            categoryA == 1 && categoryB == 512 ||
            (categoryA == 512 && categoryB == 4) ||
            categoryA == 4 && categoryB == 512) {
            // Category 512 projectiles explode on the ground or on the hero, and are marked dead
            // in both cases. Hitting the hero also costs one takeHit.
            BodyData bd;
            Actor explosion;
            if (categoryA == 1) {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
            } else if (categoryB == 1) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
            }
            if (categoryA == 4) {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
                player.takeHit();
            } else if (categoryB == 4) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                bd.alive = false;
                explosion = new Explosion(this);
                explosion.setPosition(bd.actor.getX(), bd.actor.getY());
                worldStage.addActor(explosion);
                player.takeHit();
            }
        }
        // enemy bullet hits the hero
        if ((categoryA == 256 && categoryB == 4) ||
            categoryA == 4 && categoryB == 256) {
            // The ternary picks the fixture that is not the hero, so only the bullet is marked
            // dead.
            player.takeHit();
            ((BodyData) (categoryA == 4 ? contact.getFixtureB() : contact.getFixtureA()).getBody().getUserData()).alive = false;
        }
        // hero bullet hits an enemy
        if ((categoryA == 128 && categoryB == 64) ||
            categoryA == 64 && categoryB == 128) {
            // Each enemy kind counts one hit: hitCount or hitStage goes up by one, or takeHit is
            // called for planes. Planes, tanks and bosses also get a ThirdExplosion at the bullet
            // body's position. After the switch the bullet, the fixture that is not 64, is marked
            // dead so removeDeadBullets returns it to its pool.
            BodyData bd;
            if (categoryA == 64) {
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    e.hitCount++;
                    e.onHit();
                } else if (c == CollisionCategory.ENEMY_PLANE) {
                    EnemyPlane plane = (EnemyPlane) bd.actor;
                    plane.takeHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureB().getBody().getPosition().x, contact.getFixtureB().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                } else if (c == CollisionCategory.TANK) {
                    Tank tank = (Tank) bd.actor;
                    tank.hitStage++;
                    tank.takeHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureB().getBody().getPosition().x, contact.getFixtureB().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                } else if (c == CollisionCategory.ENEMY_BOSS) {
                    BossEnemy boss = (BossEnemy) bd.actor;
                    boss.hitCount++;
                    boss.onHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureB().getBody().getPosition().x, contact.getFixtureB().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                }
            } else {
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                CollisionCategory c = bd.category;
                if (c == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    e.hitCount++;
                    e.onHit();
                } else if (c == CollisionCategory.ENEMY_PLANE) {
                    EnemyPlane plane = (EnemyPlane) bd.actor;
                    plane.takeHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureA().getBody().getPosition().x, contact.getFixtureA().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                } else if (c == CollisionCategory.TANK) {
                    Tank tank = (Tank) bd.actor;
                    tank.hitStage++;
                    tank.takeHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureA().getBody().getPosition().x, contact.getFixtureA().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                } else if (c == CollisionCategory.ENEMY_BOSS) {
                    BossEnemy boss = (BossEnemy) bd.actor;
                    boss.hitCount++;
                    boss.onHit();
                    Actor explosion = new ThirdExplosion(this);
                    explosion.setPosition(contact.getFixtureA().getBody().getPosition().x, contact.getFixtureA().getBody().getPosition().y);
                    worldStage.addActor(explosion);
                }
            }
            ((BodyData) (categoryA == 64 ? contact.getFixtureB() : contact.getFixtureA()).getBody().getUserData()).alive = false;
        }
        // a bullet hits a platform, which flashes red
        if ((categoryA == 128 && categoryB == 32) ||
            categoryA == 32 && categoryB == 128 ||
            categoryA == 256 && categoryB == 32 ||
            categoryA == 32 && categoryB == 256) {
            // The bullet is marked dead and the platform actor flashes. Clearing actions and
            // resetting to white first makes a new hit restart the flash instead of stacking on
            // one already running.
            BodyData bd;
            if (categoryA == 128 || categoryA == 256) {
                ((BodyData) contact.getFixtureA().getBody().getUserData()).alive = false;
                bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                Platform p = (Platform) bd.actor;
                p.clearActions();
                p.setColor(Color.WHITE);
                p.addAction(new ColorFlash(p.getColor(), Color.RED, .05f, .2f));
            } else if (categoryB == 128 || categoryB == 256) {
                ((BodyData) contact.getFixtureB().getBody().getUserData()).alive = false;
                bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                Platform p = (Platform) bd.actor;
                p.clearActions();
                p.setColor(Color.WHITE);
                p.addAction(new ColorFlash(p.getColor(), Color.RED, .05f, .2f));
            }
        }
        // a bullet hits the ground
        if ((categoryA == 128 && categoryB == 1) ||
            categoryA == 1 && categoryB == 128 ||
            categoryA == 256 && categoryB == 1 ||
            categoryA == 1 && categoryB == 256) {
            // A ThirdExplosion appears at the bullet body's centre and the bullet is marked dead;
            // the ground body is left untouched.
            if (categoryA == 128 || categoryA == 256) {
                Actor explosion = new ThirdExplosion(this);
                explosion.setPosition(contact.getFixtureA().getBody().getPosition().x, contact.getFixtureA().getBody().getPosition().y);
                worldStage.addActor(explosion);
                ((BodyData) contact.getFixtureA().getBody().getUserData()).alive = false;
            } else if (categoryB == 128 || categoryB == 256) {
                Actor explosion = new ThirdExplosion(this);
                explosion.setPosition(contact.getFixtureB().getBody().getPosition().x, contact.getFixtureB().getBody().getPosition().y);
                worldStage.addActor(explosion);
                ((BodyData) contact.getFixtureB().getBody().getUserData()).alive = false;
            }
        }
        // Touching a category 32 body, the kind the flash case above treats as a Platform actor,
        // costs the hero one hit each time such a contact begins.
        if ((categoryA == 4 && categoryB == 32) ||
            categoryA == 32 && categoryB == 4) {
            player.takeHit();
        }
        // a walking enemy or tank turns around at a stop marker or on the ground
        if ((categoryA == 16 && categoryB == 1024) ||
            categoryA == 1024 && categoryB == 16 ||
            (categoryA == 16 && categoryB == 1) ||
            categoryA == 1 && categoryB == 16) {
            // Every contact of this kind negates bd.velocity.x, and the enemy or tank update
            // pushes that velocity onto the body on the next frame. The early returns leave the
            // skeleton at scaleX 1 and skip the shared setScaleX(-1f) at the end. Any other
            // category returns without touching a skeleton, although its velocity has already been
            // flipped.
            Skeleton skeleton;
            if (categoryA == 1024 || categoryA == 1) {
                BodyData bd = (BodyData) contact.getFixtureB().getBody().getUserData();
                bd.velocity.x = -bd.velocity.x;
                CollisionCategory cA = bd.category;
                if (cA == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    if (!(e.skeleton.getScaleX() < 0)) {
                        e.skeleton.setScaleX(1f);
                        return;
                    }
                    skeleton = e.skeleton;
                } else if (cA == CollisionCategory.TANK) {
                    Tank e = (Tank) bd.actor;
                    if (e.skeleton.getScaleX() < 0) {
                        e.skeleton.setScaleX(1f);
                        return;
                    }
                    skeleton = e.skeleton;
                } else return;
            } else {
                BodyData bd = (BodyData) contact.getFixtureA().getBody().getUserData();
                bd.velocity.x = -bd.velocity.x;
                CollisionCategory cB = bd.category;
                if (cB == CollisionCategory.ENEMY) {
                    Enemy e = (Enemy) bd.actor;
                    if (!(e.skeleton.getScaleX() < 0)) {
                        e.skeleton.setScaleX(1f);
                        return;
                    }
                    skeleton = e.skeleton;
                } else if (cB == CollisionCategory.TANK) {
                    Tank e = (Tank) bd.actor;
                    if (e.skeleton.getScaleX() < 0) {
                        e.skeleton.setScaleX(1f);
                        return;
                    }
                    skeleton = e.skeleton;
                } else return;
            }
            skeleton.setScaleX(-1f);
        }
    }
    /**
     * Nothing is tracked on separation, because every handler in beginContact acts once, when a
     * contact starts.
     */
    @Override
    public void endContact(Contact contact) {
    }

    /**
     * Takes a bullet from the pool, aims it from shootFromBone to shootToBone in world
     * coordinates, and lists it in bullets so removeDeadBullets can later return it. The sprite is
     * flipped while the player's skeleton has positive scaleX.
     */
    public void fireBullet() {
        if (!game.soundOff)  game.shootSound.play();
        MultiSpriteBullet bullet = bulletPool.obtain();
        bullet.setSprite(0);
        if (player.skeleton.getScaleX() > 0) bullet.sprite.setFlip(true, false);
        bullet.fire(
            player.shootFromBone.getWorldX(),
            player.shootFromBone.getWorldY(),
            player.shootToBone.getWorldX(),
            player.shootToBone.getWorldY(),
            bulletSpeed,
            (short) 128,
            (short) 64,
            bulletLifetime
        );

        bullets.add(bullet);
    }
    public void throwGrenade() {
        if (!game.soundOff) game.swooshSound.play();
        Grenade g = grenadePool.obtain();
        // Throw velocity depends on stance: (2.5, 3.5) when running upward, (1, 4.5) when aiming
        // straight up, and (2.5, 2.5) otherwise. x is negated when skeleton.getScaleX() is negative. The
        // grenade starts from the player actor's centre.
        float vx = 2.5f;
        float vy;

        if (player.motionState == HeroState.RUNNING_RIGHT_AND_UP ||
            player.motionState == HeroState.RUNNING_LEFT_AND_UP) {
            vy = 3.5f;
        } else if (player.motionState == HeroState.UP) {
            vx = 1f;
            vy = 4.5f;
        } else {
            vy = 2.5f;
        }
        if (player.skeleton.getScaleX() < 0) {
            vx = -vx;
        }
        g.launch(
            player.getX() + player.getWidth() / 2,
            player.getY() + player.getHeight() / 2,
            vx,
            vy
        );
        // After launch, the grenade stays in grenades until its userData.alive is cleared, and
        // removeDeadGrenades then frees it to grenadePool.
        g.explode(CollisionCategory.HERO);
        grenades.add(g);
    }
    /**
     * One-way platforms: the contact between a category 2 body and a category 4 or 8 body is kept
     * only while that body moves down faster than 0.1 units/s. A player rising at vy 2 passes
     * through from below, while one falling at vy -0.5 lands. preSolve runs on every step, so the
     * choice is made again each time.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        short categoryA = contact.getFixtureA().getFilterData().categoryBits;
        short categoryB = contact.getFixtureB().getFilterData().categoryBits;

        // one-way platforms: only collide while falling
        if ((categoryA == 2 && categoryB == 4) ||
            (categoryA == 4 && categoryB == 2) ||
            (categoryA == 2 && categoryB == 8) ||
            (categoryA == 8 && categoryB == 2)) {
            Fixture f1 = contact.getFixtureA();
            Fixture f2 = contact.getFixtureB();
            Body b = null;
            if (categoryA == 4 || categoryA == 8) b = f1.getBody();
            else if (categoryB == 4 || categoryB == 8) b = f2.getBody();
            contact.setEnabled(!(b == null || b.getLinearVelocity().y > -.1f));
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }

    /**
     * Releases the three stages, the physics world, the map and its renderer. The skin, the
     * batches and the music come from the caller and are left alone.
     */
    @Override
    public void dispose() {
        worldStage.dispose();
        hudStage.dispose();
        backgroundStage.dispose();
        world.dispose();
        map.dispose();
        mapRenderer.dispose();
    }

    /**
     * Every way out of a level (home, replay, continue) builds a new screen, so a hidden level is
     * never shown again and is released here.
     */
    @Override
    public void hide() {
        dispose();
    }

    // Initialize all game buttons using ButtonActor
    public void createButtons() {
        // Target button (ButtonActor)
        fireButton = new ButtonActor();
        fireButton.setShootIcon();
        fireButton.setSize(8 * AudioManager.unit, 8 * AudioManager.unit);
        fireButton.setPosition(hudStage.getWidth() - 9 * AudioManager.unit, AudioManager.unit);
        fireButton.addAction(Actions.alpha(.5f));
        // Firing is a scene2d action loop rather than per-frame polling. touchDown installs a
        // forever sequence of burstCount shots spaced burstInterval apart, then a reset of
        // animation track 1 and a burstPause wait. With burstCount 3, burstInterval 0.1 and
        // burstPause 0.5, shots fire at 0, 0.1 and 0.2 s and the next burst starts at 0.8 s.
        fireButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A rejected touch returns false, so no touchUp follows. An accepted one returns
                // true, which scene2d needs in order to route the matching touchUp to this
                // listener.
                if (gameOver || pauseActive || levelComplete) return false;
                fireButton.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(.5f)));
                Action fire = new Action() {
                    @Override
                    public boolean act(float delta) {
                        // The shot and its animation are skipped while the player is dead, but the
                        // loop itself keeps running until touchUp clears it.
                        if (!player.dead) {
                            player.animState.setAnimation(1, "shoot", true);
                            fireBullet();
                        }
                        return true;
                    }
                };
                fireButton.addAction(
                    Actions.forever(
                        Actions.sequence(
                            Actions.repeat(burstCount, Actions.sequence(fire, Actions.delay(burstInterval))),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    player.animState.setEmptyAnimation(1, 0f);
                                    return true;
                                }
                            },
                            Actions.delay(burstPause)
                        )
                    ));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // clearActions ends the forever loop. It also drops the earlier alpha action, so
                // alpha 0.5 is set again together with the white tint.
                fireButton.clearActions();
                fireButton.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(.5f)));
                player.animState.clearTrack(1);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(fireButton);
        // Grenade button (ButtonActor)
        grenadeButton = new ButtonActor();
        grenadeButton.setGrenadeIcon();
        grenadeButton.setSize(6 * AudioManager.unit, 6 * AudioManager.unit);
        grenadeButton.setPosition(hudStage.getWidth() - 16 * AudioManager.unit, AudioManager.unit);
        grenadeButton.addAction(Actions.alpha(.5f));
        grenadeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (gameOver || pauseActive || levelComplete) return false;
                grenadeButton.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(.5f)));
                // A grenade is thrown only while ammo remains. At zero the button still turns red,
                // but nothing is spawned and the label is unchanged.
                if (ammo > 0) {
                    ammo--;
                    ammoLabel.setText(ammo + " "); // update HUD immediately
                    throwGrenade();              // spawn the actual grenade
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                grenadeButton.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(.5f)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(grenadeButton);
        // Jump button (ButtonActor)
        jumpButton = new ButtonActor();
        jumpButton.setJumpIcon();
        jumpButton.setSize(6 * AudioManager.unit, 6 * AudioManager.unit);
        jumpButton.setPosition(hudStage.getWidth() - 8 * AudioManager.unit, 10 * AudioManager.unit);
        jumpButton.addAction(Actions.alpha(.5f));
        jumpButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Jumping is refused only when the player is dead or the game is paused; the other
                // buttons also check game over and level completion.
                if (player.dead || pauseActive) return false;
                jumpButton.addAction(Actions.parallel(Actions.color(Color.RED), Actions.alpha(.5f)));
                if (player.motionState != HeroState.JUMPING) {
                    if (!game.soundOff) {
                        game.swooshSound.play();
                    }
                    // Applies an upward impulse of 5 at the body centre, only while the player is
                    // not already in the JUMPING state.
                    player.body.applyLinearImpulse(new Vector2(0, 5f), player.body.getWorldCenter(), true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                jumpButton.addAction(Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(.5f)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(jumpButton);
        bombButton = new ButtonActor();
        bombButton.setBombIcon();
        bombButton.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        bombButton.setPosition(13 * AudioManager.unit, hudStage.getHeight() - 4 * AudioManager.unit);
        bombButton.addListener(
            new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Bombs and boxes both go through the hero plane. They are refused while a
                    // plane run has started, when the count is zero, or while a menu is open. The
                    // red tint lasts 4 s before the button returns to white at full alpha.
                    if (gameOver || pauseActive || levelComplete || heroPlane.started || bombs<=0) return false;
                    bombButton.addAction(Actions.sequence(Actions.parallel(Actions.color(Color.RED), Actions.alpha(.5f)),
                            Actions.delay(4f),
                            Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f)))
                    );
                    bombs--;
                    bombsLabel.setText(bombs + " ");
                    heroPlane.launch();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        hudStage.addActor(bombButton);
        boxButton = new ButtonActor();
        boxButton.setBoxIcon();
        boxButton.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        boxButton.setPosition(9 * AudioManager.unit, hudStage.getHeight() - 4 * AudioManager.unit);
        boxButton.addListener(
            new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (gameOver || pauseActive || levelComplete || heroPlane.started  || boxes<=0) return false;
                    boxButton.addAction(Actions.sequence(Actions.parallel(Actions.color(Color.RED), Actions.alpha(.5f)),
                            Actions.delay(4f),
                            Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f)))
                    );
                    boxes--;
                    boxesLabel.setText(boxes + " ");
                    // The box count is decremented and shown before heroPlane.spawnLater is
                    // called, just as the bomb count is before launch.
                    heroPlane.spawnLater();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        hudStage.addActor(boxButton);
        // Pause button (ButtonActor)
        pauseButton = new ButtonActor();
        pauseButton.setPauseIcon();
        pauseButton.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        pauseButton.setPosition(1 * AudioManager.unit, hudStage.getHeight() - 4 * AudioManager.unit);
        pauseButton.addListener(
            new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Opening the menu is refused while another menu is already up, so the pause
                    // button cannot stack overlays.
                    if (gameOver || pauseActive || levelComplete) return false;
                    showPauseMenu();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        hudStage.addActor(pauseButton);
        // sound on button (ButtonActor)
        soundButton = new ButtonActor();
        if (!game.soundOff) {
            soundButton.setSoundOnIcon();
        } else {
            soundButton.setSoundOffIcon();
        }
        soundButton.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        soundButton.setPosition(5 * AudioManager.unit, hudStage.getHeight() - 4 * AudioManager.unit);
        soundButton.addListener(
            new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Toggles the shared soundOff flag, stops or restarts the music, and saves the
                    // choice under soundOff straight away with flush, without waiting for a menu
                    // to save.
                    if (!game.soundOff) {
                        soundButton.setSoundOffIcon();
                        game.soundOff = true;
                        game.music.stop();
                    } else {
                        soundButton.setSoundOnIcon();
                        game.soundOff = false;
                        game.music.play();
                    }
                    prefs.putBoolean("soundOff", game.soundOff);
                    prefs.flush();
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        hudStage.addActor(soundButton);
        ammoIcon = new GrenadeIcon();
        ammoIcon.refreshSprite();
        ammoIcon.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        ammoIcon.setPosition(hudStage.getWidth() - 4 * AudioManager.unit, hudStage.getHeight() - 8 * AudioManager.unit);
        hudStage.addActor(ammoIcon);
        coinIcon = new CoinIcon();
        coinIcon.setSize(3 * AudioManager.unit, 3 * AudioManager.unit);
        coinIcon.setPosition(hudStage.getWidth() - 4 * AudioManager.unit, hudStage.getHeight() - 4 * AudioManager.unit);
        hudStage.addActor(coinIcon);
        coinIcon.setOrigin(Align.center);
        // Each count label takes its icon's size and sits half an icon height lower, centred, so
        // the number overlaps the icon's lower half. The labels are not touchable, so taps on them
        // reach the buttons.
        bombsLabel = new Label(bombs+"", game.font);
        bombsLabel.setSize(bombButton.getWidth(), bombButton.getHeight());
        bombsLabel.setPosition(bombButton.getX(), bombButton.getY() - bombButton.getHeight() / 2);
        bombsLabel.setAlignment(Align.center);
        bombsLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(bombsLabel);
        boxesLabel = new Label(boxes+"", game.font);
        boxesLabel.setSize(boxButton.getWidth(), boxButton.getHeight());
        boxesLabel.setPosition(boxButton.getX(), boxButton.getY() - boxButton.getHeight() / 2);
        boxesLabel.setAlignment(Align.center);
        boxesLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(boxesLabel);
        coinsLabel = new Label(coins+"", game.font);
        coinsLabel.setSize(coinIcon.getWidth(), coinIcon.getHeight());
        coinsLabel.setPosition(coinIcon.getX(), coinIcon.getY() - coinIcon.getHeight() / 2);
        coinsLabel.setAlignment(Align.center);
        coinsLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(coinsLabel);
        ammoLabel = new Label(ammo+"", game.font);
        ammoLabel.setSize(ammoIcon.getWidth(), ammoIcon.getHeight());
        ammoLabel.setPosition(ammoIcon.getX(), ammoIcon.getY() - ammoIcon.getHeight() / 2);
        ammoLabel.setAlignment(Align.center);
        ammoLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(ammoLabel);
    }


    @Override
    public void pause() {
        // libGDX calls this when the app loses focus. It opens the pause menu unless the level has
        // already ended in game over or completion.
        if(!gameOver&&!levelComplete){
            showPauseMenu();
        }
    }

    @Override
    public void resume() {
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(clearRed / 255f, clearGreen / 255f, clearBlue / 255f, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The simulation runs in a fixed order: physics step, player input, body-to-actor sync and
        // camera, removal of dead projectiles, background, then world actions. Projectiles marked
        // dead during the step are therefore freed in the same frame.
        if(!gameOver&&!pauseActive&&!levelComplete) {
            stepPhysics();
            updatePlayer();
            updateBodies();
            removeDeadBullets();
            removeDeadEnemyBullets();
            removeDeadFireballs();
            removeDeadGrenades();
            removeDeadBombs();
            updateBackground();
            worldStage.act();
        }
        // Drawing goes back to front: background, tile map, world actors, HUD. hudStage keeps
        // acting while the game is paused or finished, so menu buttons, fades and delayed actions
        // still run.
        backgroundStage.act();
        backgroundStage.draw();

        mapRenderer.render();

        worldStage.draw();
        hudStage.act();
        hudStage.draw();

        game.batch.begin();
        game.batch.end();
    }

    @Override
    public void resize(int width, int height) {
        // backgroundStage shares worldStage's viewport, so these two updates cover all three
        // stages. Passing true recentres each camera, and the world camera's x is set again by the
        // next updateBodies.
        worldStage.getViewport().update(width, height, true);
        hudStage.getViewport().update(width, height, true);
    }

    public void spawnEzEnemies() {
        // Each object of the ez_obj layer becomes a Platform actor. Every spawn method assumes its
        // layer exists, because MapLayers.get returns null for a missing name.
        for (MapObject belt : map.getLayers().get("ez_obj").getObjects()) worldStage.addActor(new Platform(this, belt));
    }

    public void spawnMines() {
        // Mines come from mine_obj. Their bodies are destroyed by updateBodies once the mine case
        // in beginContact marks them dead.
        for (MapObject mine : map.getLayers().get("mine_obj").getObjects()) worldStage.addActor(new Mine(this, mine));
    }

    public void spawnGrenaders(float w, float h) {
        // Enemies from enemy_grenader_obj are placed at (-10, 0) and sized w × h before
        // switchToGrenade. updateBodies then overwrites the actor position from the body on every
        // frame, so the placeholder position is never shown.
        for (MapObject sm : map.getLayers().get("enemy_grenader_obj").getObjects()) {
            Enemy enemy = new Enemy(this, sm, w, h);
            enemy.setPosition(-10, 0);
            enemy.setSize( w,  h);

            enemy.switchToGrenade();
            worldStage.addActor(enemy);
        }
    }
    public void spawnShooters(float w, float h) {
        // Shooters follow the same steps as grenaders but are switched to the gun, which
        // updateEnemy uses to aim the gun bone.
        for (MapObject sm : map.getLayers().get("enemy_shooter_obj").getObjects()) {
            Enemy enemy = new Enemy(this, sm, w, h);
            enemy.setPosition(-10, 0);
            enemy.setSize( w, h);
            enemy.switchToGun();
            worldStage.addActor(enemy);
        }
    }

    public void spawnBosses(float w, float h) {
        for (MapObject tank : map.getLayers().get("boss_obj").getObjects()) {
            BossEnemy tt = new BossEnemy(this, tank, w, h);
            tt.setSize(w, h);
            // The boss skin is picked from the level number, which is always 5, 10 or 15 here
            // given the guard in the constructor.
            tt.setSkin(level);

            worldStage.addActor(tt);
        }
    }
    public void spawnEnemyPlanes() {
        // Each plane_enemy_obj object becomes an EnemyPlane, which updateEnemyPlane then drives
        // frame by frame.
        for (MapObject p : map.getLayers().get("plane_enemy_obj").getObjects())  worldStage.addActor(new EnemyPlane(this, p));
    }

    public void spawnHeroPlanes() {
        // The assignment sits inside the loop, so heroPlane ends up as the last plane created.
        for (MapObject p : map.getLayers().get("plane_hero_obj").getObjects())  worldStage.addActor( heroPlane = new PlaneHero(this, p));
    }

    public void spawnStandingTanks() {
        for (MapObject tank : map.getLayers().get("tank_stand_obj").getObjects()) {
            Tank tt = new Tank(this, tank);
            tt.animationState.setAnimation(0, "stand", true);
            // A zero BodyData velocity keeps the tank still, because updateTank copies that
            // velocity onto the body on every frame.
            tt.bodyData.velocity = new Vector2(0,0);
            tt.skeleton.setSkin("tank1");
            tt.startShooting();
            worldStage.addActor(tt);

        }
    }

    public void spawnRunningTanks() {
        // Running tanks keep the velocity their Tank was built with and use skin tank2. Stop
        // markers and the ground reverse them through the turnaround case in beginContact.
        for (MapObject tank : map.getLayers().get("tank_run_obj").getObjects()) {
            Tank tt = new Tank(this, tank);
            tt.skeleton.setSkin("tank2");
            tt.startShooting();
            worldStage.addActor(tt);

        }
    }
    public void spawnPortals() {
        // Only the first two objects in portal_obj are used. The first hides its lock and number
        // attachments. The second hides its numbers; on non-boss levels it is also set inactive
        // and unlocked, which beginContact treats as a finishing portal. On levels 5, 10 and 15 it
        // keeps its lock and the active flag its constructor gave it.
        int count = 1;
        for (MapObject portal : map.getLayers().get("portal_obj").getObjects()) {
            if(count == 1){
                Portal p = new Portal(this, portal);
                worldStage.addActor(p);
                p.skeleton.setAttachment("lock", null);
                p.skeleton.setAttachment("number1", null);
                p.skeleton.setAttachment("number2", null);
            }else if(count == 2) {
                secondPortal = new Portal(this, portal);
                worldStage.addActor(secondPortal);
                secondPortal.skeleton.setAttachment("number1", null);
                secondPortal.skeleton.setAttachment("number2", null);
                if(level!=5&&level!=10&&level!=15) {
                    secondPortal.active = false;
                    secondPortal.skeleton.setAttachment("lock", null);
                }
            }
            count++;
        }
    }

    public void createGroundBodies() {
        // One BodyData (category GROUND), one BodyDef, one shape and one FixtureDef are reused for
        // every rectangle, so all ground bodies share the same BodyData. Box2D copies the shape
        // into each fixture, which lets the shape be disposed after the loop.
        BodyData bd = new BodyData();
        bd.category = CollisionCategory.GROUND;
        BodyDef bodyDef = new BodyDef();
        PolygonShape p = new PolygonShape();
        FixtureDef fd = new FixtureDef();
        for (RectangleMapObject obj : (Iterable<RectangleMapObject>) (Iterable) map.getLayers().get("ground_obj").getObjects()) {
            Rectangle rect = obj.getRectangle();
            // The rectangle is resized in place to world units, but its x and y stay in pixels.
            // The centre therefore divides x and y by 720 and adds half the already converted
            // size: a rectangle at x 1440 px and 720 px wide gets width 1 and centre x 2.5.
            rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            p.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
            fd.shape = p;
            fd.filter.categoryBits = 1;
            fd.filter.maskBits = 28668;
            body.setUserData(bd);
            body.createFixture(fd);
        }
        p.dispose();
    }

    public void createPlatformBodies() {
        // bd is one object shared by every platform body, so bd.width ends up holding the last
        // rectangle's width for all of them. Category 2 is the value preSolve uses for one-way
        // platforms.
        BodyData bd = new BodyData();
        BodyDef bodyDef = new BodyDef();
        PolygonShape p = new PolygonShape();
        FixtureDef fd = new FixtureDef();
        for (RectangleMapObject obj : (Iterable<RectangleMapObject>) (Iterable) map.getLayers().get("platform_obj").getObjects()) {
            Rectangle rect = obj.getRectangle();
            rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);
            bd.category = CollisionCategory.PLATFORM;
            bd.width = rect.getWidth();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            p.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
            fd.shape = p;
            fd.filter.categoryBits = 2;
            fd.filter.maskBits = 26620;
            body.setUserData(bd);
            body.createFixture(fd);
        }
        p.dispose();
    }

    public void createStopBodies() {
        // Builds sensors in category 1024 that register only against category 16. Sensors report
        // beginContact without a collision response, so walkers can reverse at them without being
        // stopped. Their shared BodyData is tagged PLATFORM, but the turnaround case reads only
        // the other fixture's data.
        BodyData bd = new BodyData();
        BodyDef bodyDef = new BodyDef();
        PolygonShape p = new PolygonShape();
        FixtureDef fd = new FixtureDef();
        for (RectangleMapObject obj : (Iterable<RectangleMapObject>) (Iterable) map.getLayers().get("stop_obj").getObjects()) {
            Rectangle rect = obj.getRectangle();
            rect.setSize(rect.getWidth() / 720f, rect.getHeight() / 720f);
            bd.category = CollisionCategory.PLATFORM;
            bd.width = rect.getWidth();
            bodyDef.type = BodyDef.BodyType.StaticBody;
            bodyDef.position.set(rect.getX() / 720f + rect.getWidth() / 2, rect.getY() / 720f + rect.getHeight() / 2);
            Body body = world.createBody(bodyDef);
            p.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);
            fd.shape = p;
            fd.filter.categoryBits = 1024;
            fd.filter.maskBits = 16;
            fd.isSensor = true;
            body.setUserData(bd);
            body.createFixture(fd);
        }
        p.dispose();
    }

    public void createPlayer(float w, float h,float x, float y) {
        // The skin comes from the saved stickman choice: 0 gives white1, 1 white2, 2 black1 and 3
        // black2. Any other value leaves the skeleton's default skin.
        player = new Stickman(this, w, h, x, y);
        player.setSize(w, h);
        worldStage.addActor(player);
        player.applyGunStatsToGame(this);
        switch (stickmanChoice){
            case 0:
                player.skeleton.setSkin("white1");
                break;
            case 1:
                player.skeleton.setSkin("white2");
                break;
            case 2:
                player.skeleton.setSkin("black1");
                break;
            case 3:
                player.skeleton.setSkin("black2");
                break;
        }
    }

    @Override
    public void show() {
    }


    // Touchpad implementation
    public void createTouchpad() {
        // The touchpad has a dead zone of 0, so any knob offset is reported, and its starting
        // bounds are replaced later by layoutButtons. The listener copies the knob percentages
        // into moveX and moveY, which updatePlayer reads on the next frame.
        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = skin.getDrawable("touchBackground");
        touchpadStyle.knob = skin.getDrawable("touchKnob");
        touchpadStyle.knob.setMinWidth(  5 * AudioManager.unit);
        touchpadStyle.knob.setMinHeight( 5 * AudioManager.unit);
        touchpad = new Touchpad(0, touchpadStyle);
        touchpad.setBounds(AudioManager.unit, AudioManager.unit, 12 *  AudioManager.unit, 12 * AudioManager.unit);
        touchpad.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                Touchpad t = (Touchpad) actor;
                moveX = t.getKnobPercentX();
                moveY = t.getKnobPercentY();
            }
        });
        hudStage.addActor(touchpad);
        touchpad.addAction(Actions.alpha(.5f));
    }

    public void showGameOver() {
        // Setting gameOver first stops the simulation from the next render on. Earlier menu actors
        // are removed before new ones are built, so calling this after a pause menu leaves no
        // duplicates. The interstitial is requested one second later through an action on the
        // overlay, which runs because hudStage keeps acting.
        gameOver = true;

        if (resumeButton != null) resumeButton.remove();
        if (restartButton != null) restartButton.remove();
        if (titleLabel != null) titleLabel.remove();
        if (replayLabel != null) replayLabel.remove();
        if (continueLabel != null) continueLabel.remove();
        if (homeButton != null) homeButton.remove();
        if (homeLabel != null) homeLabel.remove();
        if (fadeOverlay!=null) fadeOverlay.remove();

        fadeOverlay = new FadeOverlay(0, 0, hudStage.getWidth(), hudStage.getHeight(), Color.BLACK);
        fadeOverlay.setSize(hudStage.getWidth(), hudStage.getHeight());
        fadeOverlay.setPosition(0, 0);
        fadeOverlay.addAction(Actions.alpha(.9f));
        hudStage.addActor(fadeOverlay);
        fadeOverlay.addAction(
            Actions.sequence(
                Actions.delay(1f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        game.adManager.showInterstitial();
                        return true;
                    }
                }
            )
        );
        // Counts are saved at this point, so leaving through home or replay keeps spent bombs and
        // boxes and earned coins.
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);
        // Home button
        homeButton = new ButtonActor();
        homeButton.setHomeIcon();
        homeButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        homeButton.setPosition(
            hudStage.getWidth() / 2 - 6 * AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        homeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                game.setScreen(new ShopScreen(game, skin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(homeButton);

        // Restart button
        restartButton = new ButtonActor();
        restartButton.setReplayIcon();
        restartButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        restartButton.setPosition(
            hudStage.getWidth() / 2 + 1 * AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        restartButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                // Replay starts a new LevelScreen for the same level number instead of resetting
                // this screen's state.
                new LevelScreen(game, skin, level).start();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(restartButton);

        // Resume button, created but not shown
        resumeButton = new ButtonActor();
        if (game.adManager.isAdReady())resumeButton.setContinueIcon();
        resumeButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        resumeButton.setPosition(
            hudStage.getWidth() / 2 + 4.5f* AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        resumeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                if (game.adManager.isAdReady()) game.adManager.showAd();
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        titleLabel = new Label("game over", game.font);
        titleLabel.setSize(5 * AudioManager.unit, 1 * AudioManager.unit);
        titleLabel.setPosition(
            hudStage.getWidth() / 2 - 2.5f * AudioManager.unit,
            restartButton.getY() + restartButton.getHeight() + 1f * AudioManager.unit
        );
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(titleLabel);

        homeLabel = new Label("home", game.font);
        homeLabel.setSize(homeButton.getWidth(), homeButton.getHeight());
        homeLabel.setPosition(
            homeButton.getX(),
            homeButton.getY()-homeButton.getHeight()
        );
        homeLabel.setAlignment(Align.center);
        homeLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(homeLabel);

        replayLabel = new Label("replay", game.font);
        replayLabel.setSize(restartButton.getWidth(), restartButton.getHeight());
        replayLabel.setPosition(
            restartButton.getX(),
            restartButton.getY()-restartButton.getHeight()
        );
        replayLabel.setAlignment(Align.center);
        replayLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(replayLabel);

        continueLabel = new Label("continue", game.font);
        continueLabel.setSize(restartButton.getWidth(), restartButton.getHeight());
        continueLabel.setPosition(
            resumeButton.getX(),
            resumeButton.getY()-restartButton.getHeight()
        );
        continueLabel.setAlignment(Align.center);
        continueLabel.setTouchable(Touchable.disabled);
    }

    public void showPauseMenu() {
        // Repeats the clean-up and save steps of showGameOver, with home, replay and resume
        // buttons and a visible continue label under resume. pauseActive freezes the simulation
        // while hudStage keeps acting.
        if (resumeButton != null) resumeButton.remove();
        if (restartButton != null) restartButton.remove();
        if (titleLabel != null) titleLabel.remove();
        if (replayLabel != null) replayLabel.remove();
        if (continueLabel != null) continueLabel.remove();
        if (homeButton != null) homeButton.remove();
        if (homeLabel != null) homeLabel.remove();
        if (fadeOverlay!=null) fadeOverlay.remove();

        pauseActive = true;

        fadeOverlay = new FadeOverlay(0, 0, hudStage.getWidth(), hudStage.getHeight(), Color.BLACK);
        fadeOverlay.setSize(hudStage.getWidth(), hudStage.getHeight());
        fadeOverlay.setPosition(0, 0);
        fadeOverlay.addAction(Actions.alpha(.9f));
        hudStage.addActor(fadeOverlay);
        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);
        // Home button
        homeButton = new ButtonActor();
        homeButton.setHomeIcon();
        homeButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        homeButton.setPosition(
            hudStage.getWidth() / 2 - 9.5f* AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        homeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                game.setScreen(new ShopScreen(game, skin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(homeButton);

        // Restart button
        restartButton = new ButtonActor();
        restartButton.setReplayIcon();
        restartButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        restartButton.setPosition(
            hudStage.getWidth() / 2 - 2.5f * AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        restartButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                new LevelScreen(game, skin, level).start();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(restartButton);

        // Resume button
        resumeButton = new ButtonActor();
        resumeButton.setResumeIcon();
        resumeButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        resumeButton.setPosition(
            hudStage.getWidth() / 2 + 4.5f* AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        resumeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Resuming undoes the menu: the flag goes off, the touchpad becomes usable again,
                // and every menu actor and the overlay are removed. The next render steps physics
                // again, and its first frame time is still capped at 0.25 s by stepPhysics.
                pauseActive = false;
                touchpad.setTouchable(Touchable.enabled);
                if (resumeButton != null) resumeButton.remove();
                if (restartButton != null) restartButton.remove();
                if (titleLabel != null) titleLabel.remove();
                if (replayLabel != null) replayLabel.remove();
                if (continueLabel != null) continueLabel.remove();
                if (homeButton != null) homeButton.remove();
                if (homeLabel != null) homeLabel.remove();
                if (fadeOverlay!=null) fadeOverlay.remove();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(resumeButton);

        titleLabel = new Label("paused", game.font);
        titleLabel.setSize(5 * AudioManager.unit, 1 * AudioManager.unit);
        titleLabel.setPosition(
            hudStage.getWidth() / 2 - 2.5f * AudioManager.unit,
            restartButton.getY() + restartButton.getHeight() + 1f * AudioManager.unit
        );
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(titleLabel);

        homeLabel = new Label("home", game.font);
        homeLabel.setSize(homeButton.getWidth(), homeButton.getHeight());
        homeLabel.setPosition(
            homeButton.getX(),
            homeButton.getY()-homeButton.getHeight()
        );
        homeLabel.setAlignment(Align.center);
        homeLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(homeLabel);

        replayLabel = new Label("replay", game.font);
        replayLabel.setSize(restartButton.getWidth(), restartButton.getHeight());
        replayLabel.setPosition(
            restartButton.getX(),
            restartButton.getY()-restartButton.getHeight()
        );
        replayLabel.setAlignment(Align.center);
        replayLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(replayLabel);

        continueLabel = new Label("continue", game.font);
        continueLabel.setSize(restartButton.getWidth(), restartButton.getHeight());
        continueLabel.setPosition(
            resumeButton.getX(),
            resumeButton.getY()-restartButton.getHeight()
        );
        continueLabel.setAlignment(Align.center);
        continueLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(continueLabel);
    }
    public void showLevelComplete() {
        // Unlocks the next level only when this level is the highest unlocked one and not the
        // last. Finishing level 3 with a saved level of 3 and 20 levels saves 4, while replaying
        // level 2 leaves the saved value alone. The level field is advanced along with the
        // preference.
        if(level<game.levelCount&&level== prefs.getInteger("level", 1)){
            level+=1;
            prefs.putInteger("level", level);
            prefs.flush();
        }

        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();

        // The interstitial is requested through an action on hudStage, so it runs on the next
        // hudStage.act rather than inside the contact callback that may have called this method.
        hudStage.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                game.adManager.showInterstitial();
                return true;
            }
        });
        if(!game.soundOff) game.winSound.play();
        if (resumeButton != null) resumeButton.remove();
        if (restartButton != null) restartButton.remove();
        if (titleLabel != null) titleLabel.remove();
        if (replayLabel != null) replayLabel.remove();
        if (continueLabel != null) continueLabel.remove();
        if (homeButton != null) homeButton.remove();
        if (homeLabel != null) homeLabel.remove();
        if (fadeOverlay!=null) fadeOverlay.remove();

        // levelComplete stops the simulation from the next render on, and the counts are saved
        // again after the overlay is in place.
        levelComplete = true;

        fadeOverlay = new FadeOverlay(0, 0, hudStage.getWidth(), hudStage.getHeight(), Color.BLACK);
        fadeOverlay.setSize(hudStage.getWidth(), hudStage.getHeight());
        fadeOverlay.setPosition(0, 0);
        fadeOverlay.addAction(Actions.alpha(.9f));
        hudStage.addActor(fadeOverlay);

        prefs.putInteger("boxes", boxes);
        prefs.putInteger("bombs", bombs);
        prefs.putInteger("coins", coins);
        prefs.flush();
        touchpad.setTouchable(Touchable.disabled);

        resumeButton = new ButtonActor();
        resumeButton.setResumeIcon();
        resumeButton.setSize(5* AudioManager.unit, 5 * AudioManager.unit);
        resumeButton.setPosition(
            hudStage.getWidth() / 2 - 2.5f * AudioManager.unit,
            hudStage.getHeight() / 2 - 5 * AudioManager.unit
        );
        // Continue goes to ShopScreen. The level printed is the advanced number when this run
        // unlocked a new level.
        resumeButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!game.soundOff) game.music.stop();
                System.out.println("level "+level);
                game.setScreen(new ShopScreen(game, skin));
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        hudStage.addActor(resumeButton);

        titleLabel = new Label(" level complited!", game.font);
        titleLabel.setSize(5 * AudioManager.unit, 5 * AudioManager.unit);
        titleLabel.setPosition(
            hudStage.getWidth() / 2 - 2.5f * AudioManager.unit,
            resumeButton.getY() + resumeButton.getHeight() + 1f * AudioManager.unit
        );
        titleLabel.setAlignment(Align.center);
        titleLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(titleLabel);

        Actor levelBadge  = new LevelBadge();
        levelBadge.setSize(10 * AudioManager.unit, 10 * AudioManager.unit);
        levelBadge.setPosition(
            hudStage.getWidth() / 2 - levelBadge.getWidth() / 2,
            titleLabel.getY() + titleLabel.getHeight() / 2
        );
        hudStage.addActor(levelBadge);
        // The origin is centred so the badge scales around its middle, pulsing between 95% and
        // 105% of its size, one second each way, for as long as it is on the stage.
        levelBadge.setOrigin(Align.center);
        levelBadge.addAction(
            Actions.forever(
                Actions.sequence(
                    Actions.scaleTo(1.05f, 1.05f, 1f),
                    Actions.scaleTo(0.95f, 0.95f, 1f)
                )
            )
        );

        continueLabel = new Label("continue", game.font);
        continueLabel.setSize(resumeButton.getWidth(), resumeButton.getHeight());
        continueLabel.setPosition(
            resumeButton.getX(),
            resumeButton.getY()-resumeButton.getHeight()
        );
        continueLabel.setAlignment(Align.center);
        continueLabel.setTouchable(Touchable.disabled);
        hudStage.addActor(continueLabel);
    }

    // Position and size the controls, using saved preferences when present
    public void layoutButtons() {
        // Each control first gets a default and then any saved override, under the keys
        // buttonTargetPos, buttonJumpPos and buttonGrenadePos (X and Y), buttonTargetWH,
        // buttonJumpWH, buttonGrenadeWH, touchpadPosX, touchpadPosY and touchpadWH. These defaults
        // differ from those in createButtons and win because this runs afterwards: for example,
        // the fire button defaults to 16 units from the right edge instead of 9.
        targetButtonX = hudStage.getWidth() - 16 * AudioManager.unit;
        jumpButtonX = hudStage.getWidth() - 7 * AudioManager.unit;
        grenadeButtonX = hudStage.getWidth() - 23 * AudioManager.unit;
        targetButtonY = AudioManager.unit;
        jumpButtonY = AudioManager.unit;
        grenadeButtonY = AudioManager.unit;
        targetButtonX = prefs.getFloat("buttonTargetPosX", targetButtonX);
        jumpButtonX = prefs.getFloat("buttonJumpPosX", jumpButtonX);
        grenadeButtonX = prefs.getFloat("buttonGrenadePosX", grenadeButtonX);
        targetButtonY = prefs.getFloat("buttonTargetPosY", targetButtonY);
        jumpButtonY = prefs.getFloat("buttonJumpPosY", jumpButtonY);
        grenadeButtonY = prefs.getFloat("buttonGrenadePosY", grenadeButtonY);
        fireButton.setPosition(targetButtonX, targetButtonY);
        grenadeButton.setPosition(grenadeButtonX, grenadeButtonY);
        jumpButton.setPosition(jumpButtonX, jumpButtonY);
        targetButtonSize = 8 * AudioManager.unit;
        jumpButtonSize = 6 * AudioManager.unit;
        grenadeButtonSize = 6 * AudioManager.unit;
        targetButtonSize = prefs.getFloat("buttonTargetWH", targetButtonSize);
        jumpButtonSize = prefs.getFloat("buttonJumpWH", jumpButtonSize);
        grenadeButtonSize = prefs.getFloat("buttonGrenadeWH", grenadeButtonSize);
        // Each saved size is applied to both width and height, so the buttons and the touchpad
        // stay square.
        fireButton.setSize(targetButtonSize, targetButtonSize);
        jumpButton.setSize(jumpButtonSize, jumpButtonSize);
        grenadeButton.setSize(grenadeButtonSize, grenadeButtonSize);

        touchpadX = AudioManager.unit;
        touchpadY = AudioManager.unit;
        touchpadSize = 12 * AudioManager.unit;
        touchpadX = prefs.getFloat("touchpadPosX", touchpadX);
        touchpadY = prefs.getFloat("touchpadPosY", touchpadY);
        touchpadSize = prefs.getFloat("touchpadWH", touchpadSize);
        touchpad.setBounds(touchpadX, touchpadY, touchpadSize, touchpadSize);
    }

    public void printSequenceLoop() {
        for (int i = 0; i < 10; i++) {
            System.out.println(i);
        }
        printSequenceStart();
    }


}
