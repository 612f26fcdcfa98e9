/*
 * Runs a boss enemy as a scene2d actor that carries a Spine skeleton for its looks and a Box2D
 * body for collisions. The constructor loads the skeleton, starts the looping tracks, toggles the
 * screen's shared start offset and builds the body inactive. After that, act keeps the skeleton at
 * the actor's bottom center on every frame. startShooting and startGrenades queue endless action
 * loops that fire only while the body is active and shooting is true. onHit reads the public
 * hitCount and finally calls die, which rewards coins, unlocks the second portal and removes the
 * actor.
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

import game.GameScreen2;
import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.BodyData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class BossEnemy extends Actor {

    Body body;
    BodyDef bodyDef = new BodyDef();
    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    BodyData hitData = new BodyData();
    GameScreen2 screen;
    MapObject mapObject;
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState animationState;
    /**
     * These bones are looked up by name once. The world positions of shootFromBone and shootToBone
     * give each bullet's start point and aim point.
     */
    public Bone gunBone, shootToBone, shootFromBone;
    /**
     * onHit only reads this value. Exactly 20 or 40 picks a hit reaction, and anything above 60
     * means death.
     */
    public int hitCount = 0;
    public boolean gunEquipped, dead, grenadeEquipped, shooting, attackStarted;
    Random random = new Random();

    public float bulletSpeed = 1.5f;

    public BossEnemy(GameScreen2 screen, MapObject mapObject, float x, float y) {
        super();
        this.screen = screen;
        this.mapObject = mapObject;

        SkeletonJson json = new SkeletonJson(Assets.skeletonAtlas);
        json.setScale(0.0018F);
        skeletonData = json.readSkeletonData(Gdx.files.internal("enemy_platform/enemy_platform.json"));

        AnimationStateData statedata = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();
        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);

        animationState = new AnimationState(statedata);
        animationState.setTimeScale(1f);
        // The tracks are kept apart so the looping run (track 0) and eyes (track 3) keep playing
        // under the one-shot tracks: track 1 for shoot, grenade and death, track 4 for hit1 and
        // hit2, and track 5 for hit_without_health.
        animationState.setAnimation(0, "run", true);
        animationState.setAnimation(3, "eyes",true);
        gunBone = skeleton.findBone("gun");
        shootToBone = skeleton.findBone("shoot_to");
        shootFromBone = skeleton.findBone("shoot_from");

        // alternate the start offset between consecutive bosses
        if (screen.startOffset == -0.35f){
            screen.startOffset = -0.2f;
        }else {
            screen.startOffset = -0.35f;
        }

        initBody();

        gunEquipped = true;
    }

    /**
     * Call this once only. It disposes the field shape and divides the map rectangle by 720 in
     * place, so a second call would meet a disposed shape and a rectangle shrunk twice.
     */
    public void initBody(){
        hitData.actor = this;
        hitData.category = CollisionCategory.ENEMY_BOSS;
        hitData.velocity = new Vector2(0.15f,0f);
        hitData.alive = true;

        // map coordinates are in pixels, the world uses 720 pixels per unit
        Rectangle rect = ((RectangleMapObject) mapObject).getRectangle();
        rect.setSize(rect.getWidth()/720f,rect.getHeight()/720f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Width and height are already in world units here, but x and y are still pixels, so only
        // x and y are divided. Example: x=1440 and width 360px (0.5 after scaling) give a center x
        // of 2 + 0.25 = 2.25.
        bodyDef.position.set(rect.getX()/720f + (rect.getWidth()/2f),rect.getY()/720f + (rect.getHeight()/2f));
        body = screen.world.createBody(bodyDef);
        // The body starts inactive, so both attack loops skip their firing steps until the body is
        // activated.
        body.setActive(false);

        shape.setAsBox(rect.getWidth()/2f,rect.getHeight()/2f);

        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2179;
        body.setUserData(hitData);
        body.createFixture(fixtureDef);
        shape.dispose();


        PolygonShape shape = new PolygonShape();
        FixtureDef fDef = new FixtureDef();
        // This sensor box is slightly wider (width/1.8 against width/2) and shorter (height/2.2)
        // than the solid box. It has its own filter and reports overlaps without pushing anything.
        shape.setAsBox(rect.getWidth()/1.8f,rect.getHeight()/2.2f);
        fDef.shape = shape;
        fDef.filter.categoryBits = 16;
        fDef.filter.maskBits = 1031;
        fDef.isSensor = true;
        body.createFixture(fDef);
        shape.dispose();
    }

    @Override
    public void act(float delta) {
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // The skeleton origin goes to the bottom center of the actor bounds, so the actor's size
        // and position decide where the boss is drawn.
        skeleton.setPosition(getX()+getWidth()/2f, getY());
        skeleton.updateWorldTransform();

        super.act(delta);
    }

    public void die(){
        dead = true;
        clearActions();
        // The first action runs only once because it returns true. The sequence then waits for the
        // length of the death animation, read when die is called, and removes the actor.
        addAction(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                animationState.setAnimation(1, "death", false);
                Filter filter = new Filter();
                filter.categoryBits = 18384;
                filter.maskBits = 3;
                // Fixture 0 is the solid box, because initBody creates it first. Replacing its
                // filter changes what the dead boss collides with.
                body.getFixtureList().get(0).setFilterData(filter);

                screen.coins+=10;
                screen.coinsLabel.setText(screen.coins + " ");
                screen.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f, .1f),
                        Actions.scaleTo(0.8f,0.8f, .1f)));
                if (!screen.game.soundOff) screen.game.deathSound.play();

                screen.secondPortal.active = false;
                screen.secondPortal.skeleton.setAttachment("lock",null);
                return true;
            }
        },Actions.delay(skeleton.getData().findAnimation("death").getDuration()),Actions.removeActor()));

    }

    /**
     * Once dead, hits are ignored. A live hit plays hit_without_health on track 5. A hitCount of
     * exactly 20 or 40 also plays hit1 or hit2, and 61 or more calls die.
     */
    public void onHit(){
        if (!dead){
            if (!screen.game.soundOff) screen.game.hitSound.play();
            animationState.setAnimation(5, "hit_without_health",false);
            if (hitCount == 20){
                animationState.setAnimation(4, "hit1",false);
            }else if (hitCount == 40){
                animationState.setAnimation(4, "hit2",false);
            }else if (hitCount > 60){
                die();
            }
        }
    }

    public void startShooting(){
        // Each call adds one more endless loop. A cycle waits 1 s and then 0.5 s before its fire
        // step, so this gives at most one bullet every 1.5 s. While the body is inactive or
        // shooting is false, the timing still runs.
        addAction(Actions.forever(Actions.sequence(Actions.delay(1f,
                Actions.repeat(1, Actions.sequence(
                Actions.delay(0.5f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        if (body.isActive() && shooting){
                            animationState.setAnimation(1, "shoot", false);
                            if (!screen.game.soundOff) screen.game.shootSound.play();
                            HeavyBullet bullet = screen.fireballPool.obtain();
                            // The bullet heads from the shoot_from bone toward the shoot_to bone
                            // at bulletSpeed, uses category 256 and mask 4, and lives for 3 s.
                            bullet.fire(shootFromBone.getWorldX(), shootFromBone.getWorldY(), shootToBone.getWorldX(), shootToBone.getWorldY(), bulletSpeed,
                                    (short) 256, (short) 4,3f);
                            screen.fireballs.add(bullet);
                        }
                        return true;
                    }
                }
        ))))));
    }

    public void startGrenades(){
        // Each cycle waits 2 s, starts the grenade animation, waits half its length, then throws.
        // The two steps check the state separately, so the animation can play without a throw.
        addAction(Actions.forever( Actions.sequence(Actions.delay(2f,
                Actions.repeat(1, Actions.sequence(
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (body.isActive() && shooting){
                                animationState.setAnimation(1, "grenade", false);
                            }
                            return true;
                        }
                    },
                    Actions.delay(skeleton.getData().findAnimation("grenade").getDuration()/2f),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            if (body.isActive() && shooting){
                                float vel;
                                // The throw direction follows the skeleton's horizontal flip.
                                // Positive scaleX throws right at 2 or 1.5, otherwise it throws
                                // left, and each speed has an equal chance.
                                if (skeleton.getScaleX() > 0){
                                    vel = random.nextBoolean() ? 2f : 1.5f;
                                }else {
                                    vel = random.nextBoolean() ? -2f : -1.5f;
                                }
                                if (!screen.game.soundOff) screen.game.grenadeSound.play();
                                Grenade grenade = screen.grenadePool.obtain();
                                grenade.launch(getX()+getWidth()/2f,getY()+getHeight()/2f, vel, 2.5f);
                                grenade.explode(CollisionCategory.ENEMY);
                                screen.grenades.add(grenade);
                            }
                            return true;
                        }
                    }
                ))))));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    /**
     * Skins 5 and 15 choose their own body, cap and gun attachments. Any other value gets body_1,
     * cap_7 and gun_7.
     */
    public void setSkin(int skin){
        if (skin == 5){
            skeleton.setAttachment("body","body_7");
            skeleton.setAttachment("cap","cap_6");
            skeleton.setAttachment("gun","gun_6");
        }else if (skin == 15){
            skeleton.setAttachment("body","body_8");
            skeleton.setAttachment("cap","cap_7");
            skeleton.setAttachment("gun","gun_0");
        }else {
            skeleton.setAttachment("body","body_1");
            skeleton.setAttachment("cap","cap_7");
            skeleton.setAttachment("gun","gun_7");
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The stage batch has to be a PolygonSpriteBatch, or this cast throws a
        // ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch)batch, skeleton);
    }
}
