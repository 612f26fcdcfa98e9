/*
 * Builds a map-placed enemy as a scene2d actor that draws a Spine skeleton and owns a Box2D body
 * with a solid fixture and a wider sensor. The constructor reads and updates shared counters on
 * the level to vary each enemy's body art and starting drift, then creates the body inactive. act
 * keeps the skeleton on the actor. Timed action loops for shooting or grenade throwing only fire
 * while the body is active and canShoot is set. onHit escalates by hitCount until die plays the
 * death animation, pays a coin and removes the actor.
 */
package game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Random;

import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.BodyData;
import game.GameScreen2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Enemy extends Actor {

    SkeletonData skeletonData;
    public Skeleton skeleton;
    public AnimationState animationState;
    SkeletonRenderer skeletonRenderer;
    GameScreen2 level;
    public Body body;
    MapObject mapObject;
    BodyDef bodyDef = new BodyDef();
    FixtureDef fixtureDef = new FixtureDef();
    /**
     * Raised by callers before onHit; a grenade adds 3 at once, so an unhurt enemy goes straight
     * from 0 to dying.
     */
    public int hitCount = 0;
    public float bulletSpeed = 1.2f;
    PolygonShape shape = new PolygonShape();
    Random random = new Random();
    public Bone gunBone;
    public Bone shootToBone;
    public Bone shootFromBone;
    public boolean dead, canShoot, attackStarted, gunEquipped, grenadeEquipped;
    /**
     * Attached to the body so contact and query code can reach this actor, its category and the
     * alive flag.
     */
    BodyData userData = new BodyData();

    public Enemy(GameScreen2 level, MapObject mapObject, float width, float height) {
        this.level = level;
        this.mapObject = mapObject;
        // Skeleton data is read from the JSON file again for every enemy, at scale 0.0006.
        SkeletonJson json = new SkeletonJson(Assets.skeletonAtlas);
        json.setScale(0.0006f);
        skeletonData = json.readSkeletonData(Gdx.files.internal("enemy_platform/enemy_platform.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        // Only a starting position; the first act call moves the skeleton onto the actor.
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
        animationState = new AnimationState(animationStateData);
        animationState.setTimeScale(1);
        // Looping run sits on track 0 and eyes on track 3, while shoot, grenade and death use
        // track 1 and hit reactions use track 4, so they layer instead of replacing each other.
        animationState.setAnimation(0, "run", true);
        animationState.setAnimation(3, "eyes", true);

        gunBone = skeleton.findBone("gun");
        shootToBone = skeleton.findBone("shoot_to");
        shootFromBone = skeleton.findBone("shoot_from");

        // Alternates the level's shared drift between enemies: -0.3 becomes -0.2, and any other
        // value becomes -0.3.
        if (level.startOffset == -0.3f) level.startOffset = -0.2f;
        else level.startOffset = -0.3f;

        // The level counter cycles body art across enemies: counter 8 gives body_9 and wraps to 0,
        // so the tenth enemy wears body_1 again.
        switch (level.counter) {
            case 0:
                skeleton.setAttachment("body", "body_1");
                level.counter = 1;
                break;
            case 1:
                skeleton.setAttachment("body", "body_2");
                level.counter = 2;
                break;
            case 2:
                skeleton.setAttachment("body", "body_3");
                level.counter = 3;
                break;
            case 3:
                skeleton.setAttachment("body", "body_4");
                level.counter = 4;
                break;
            case 4:
                skeleton.setAttachment("body", "body_5");
                level.counter = 5;
                break;
            case 5:
                skeleton.setAttachment("body", "body_6");
                level.counter = 6;
                break;
            case 6:
                skeleton.setAttachment("body", "body_7");
                level.counter = 7;
                break;
            case 7:
                skeleton.setAttachment("body", "body_8");
                level.counter = 8;
                break;
            case 8:
                skeleton.setAttachment("body", "body_9");
                level.counter = 0;
                break;
            // An out-of-range counter falls back to body_1 and stays as it is, so every later
            // enemy also gets body_1.
            default:
                skeleton.setAttachment("body", "body_1");
                break;
        }

        // Must come after the startOffset toggle above, because createBody copies that value into
        // the body's user data.
        createBody();
    }

    public void createBody() {
        userData.actor = this;
        userData.category = CollisionCategory.ENEMY;
        // Stored only in the user data; no velocity is set on the body here.
        userData.velocity = new Vector2(level.startOffset, 0);
        userData.alive = true;
        // Body Definition
        Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();
        // setSize rewrites the map object's own rectangle, so the width and height read below are
        // already divided by 720, while x and y are still raw.
        rect.setSize(rect.getWidth() / 720, rect.getHeight() / 720);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Centres the body in the rectangle: raw x 1440 and width 72 give 1440/720 + 0.1/2 = 2.05.
        bodyDef.position.set(rect.getX() / 720 + rect.getWidth() / 2,
                rect.getY() / 720 + rect.getHeight() / 2);

        body = level.world.createBody(bodyDef);
        // The body starts inactive, and the shooting and grenade loops check isActive, so nothing
        // fires until other code activates it.
        body.setActive(false);

        // Shape Definition to create fixture
        shape.setAsBox(rect.getWidth() / 2, rect.getHeight() / 2);

        // Creates main fixture
        fixtureDef.shape = shape;
        // The main fixture and the sensor below get different category and mask bits, so each one
        // reports contacts with its own set of fixtures.
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2179;

        body.setUserData(userData);
        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so disposing it after createFixture leaves
        // the body intact.
        shape.dispose();

        // Creates sensor
        PolygonShape sensorPolygon = new PolygonShape();
        FixtureDef sensorDef = new FixtureDef();
        // Half-extents of full width and a quarter of the height make the sensor twice as wide and
        // half as tall as the body: a 0.1 by 0.2 body gets a 0.2 by 0.1 sensor.
        sensorPolygon.setAsBox(rect.getWidth(), rect.getHeight() / 4);
        sensorDef.shape = sensorPolygon;
        sensorDef.filter.categoryBits = 16;
        sensorDef.filter.maskBits = 1027;
        sensorDef.isSensor = true;
        body.createFixture(sensorDef);
        sensorPolygon.dispose();
    }

    @Override
    public void act(float delta) {
        // Advances the animation by the frame time from Gdx rather than by the delta argument.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // Anchors the skeleton root at the actor's horizontal centre and bottom edge.
        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();
        // Queued actions run after the skeleton is posed, so bone positions read by the shooting
        // loop match this frame.
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The batch must be a PolygonSpriteBatch; any other Batch makes this cast throw.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    public void die() {
        dead = true;
        // Removing queued actions stops any running shooting or grenade loop before the death
        // sequence is queued.
        clearActions();
        addAction(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                animationState.setAnimation(1, "death", false);
                Filter f = new Filter();
                f.categoryBits = 18384;
                f.maskBits = 3;
                // Only the first fixture, the main one, gets the new filter; the sensor keeps its
                // bits.
                body.getFixtureList().get(0).setFilterData(f);
                level.coins++;
                level.coinsLabel.setText(level.coins + " ");
                level.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.1f), Actions.scaleTo(0.8f, 0.8f, 0.1f)));

                if (!level.game.soundOff) level.game.coinSound.play();
                return true;
            }
        }, Actions.delay(skeleton.getData().findAnimation("death").getDuration())
                , new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Runs only after waiting out the death animation's length, just before
                        // the actor is removed from its stage.
                        userData.alive = false;
                        return true;
                    }
                }, Actions.removeActor()));
    }

    /**
     * Does nothing at hitCount 0, plays a hit reaction at 1 and 2, and kills at any count above 2.
     */
    public void onHit() {
        if (hitCount == 1) {
            animationState.setAnimation(4, "hit1", false);
            if (!level.game.soundOff) level.game.hitSound.play();
        } else if (hitCount == 2) {
            animationState.setAnimation(4, "hit2", false);
            if (!level.game.soundOff) level.game.hitSound.play();
        } else if (hitCount > 2 && !dead) {
            die();
            if (!level.game.soundOff) level.game.hitSound.play();
        }

    }

    /**
     * Each cycle of the endless loop waits 2 s, then 0.5 s, then tries one shot, so shots come
     * about every 2.5 s while the conditions hold.
     */
    public void startShooting() {
        addAction(Actions.forever(Actions.sequence(Actions.delay(2, Actions.repeat(1, Actions.sequence(
                Actions.delay(0.5f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (body.isActive() && canShoot) {
                            animationState.setAnimation(1, "shoot", false);


                            if (!level.game.soundOff) level.game.shootSound.play();
                            PlainBullet bt = level.enemyBulletPool.obtain();
                            // Aims along the line from the shoot_from bone to the shoot_to bone,
                            // so the skeleton's pose and facing set the bullet's direction.
                            bt.fire(shootFromBone.getWorldX(), shootFromBone.getWorldY(), shootToBone.getWorldX(), shootToBone.getWorldY(), bulletSpeed,
                                    (short) 256, (short) 4, 2);
                            // The level keeps the pooled bullet in its list so it can be updated
                            // and later returned.
                            level.enemyBullets.add(bt);
                        }
                        return true;
                    }
                }
        ))))));
    }

    /**
     * Only swaps the attachment and sets the flag; throwing starts with startGrenadeThrowing.
     */
    public void switchToGrenade() {
        skeleton.setAttachment("gun", "grenade");
        grenadeEquipped = true;
    }

    public void switchToGun() {
        skeleton.setAttachment("gun", "gun_1");
        gunEquipped = true;
    }

    /**
     * Each cycle waits 2 s, starts the grenade animation, then waits half that animation's length
     * before the release, so the grenade leaves mid-throw.
     */
    public void startGrenadeThrowing() {
        addAction(Actions.forever(Actions.sequence(Actions.delay(2,
                Actions.repeat(1, Actions.sequence(

                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                if (body.isActive() && canShoot)
                                    animationState.setAnimation(1, "grenade", false);
                                return true;
                            }
                        }, Actions.delay(skeleton.getData().findAnimation("grenade").getDuration() / 2), new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        // Checked again here because the body or canShoot may have
                                        // changed during the half-animation wait.
                                        if (body.isActive() && canShoot) {
                                            float impulse;
                                            // A negative skeleton.getScaleX() gives a positive x impulse.
                                            // The horizontal strength is chosen at random, 2 or
                                            // 1.5, with a fixed upward 2.5.
                                            if (skeleton.getScaleX() < 0)
                                                impulse = random.nextBoolean() ? 2f : 1.5f;
                                            else impulse = random.nextBoolean() ? -2f : -1.5f;

                                            if (!level.game.soundOff) level.game.grenadeSound.play();

                                            // Grenades come from the level's pool, which resets
                                            // each one when it is freed.
                                            Grenade grenade = level.grenadePool.obtain();

                                            grenade.launch(getX() + getWidth() / 2,
                                                    getY() + getHeight() / 2, impulse, 2.5f);
                                            // Schedules the blast 1 s ahead with ENEMY as the
                                            // source, so only hero bodies are searched for damage.
                                            grenade.explode(CollisionCategory.ENEMY);
                                            level.grenades.add(grenade);
                                        }
                                        return true;
                                    }
                                }))))));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Accepts points in the actor's local box from (0, 0) up to its width and height, and
        // refuses touch hits while not touchable.
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }
}
