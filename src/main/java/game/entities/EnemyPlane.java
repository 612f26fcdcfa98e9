/*
 * Loads a Spine skeleton for an enemy, loops three animation tracks, and builds a kinematic sensor
 * body from a rectangular map object, which is left inactive. Each frame act advances the
 * animations and pins the skeleton to the actor, and draw renders it through a PolygonSpriteBatch.
 * takeHit counts hits and plays a one-shot overlay for each, and on the sixth it marks the plane
 * dead and rewards coins. startShooting fires a timed volley of three pooled bombs, but only while
 * the body is active.
 */
package game.entities;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import game.GameScreen2;
import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.BodyData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class EnemyPlane extends Actor {
    MapObject mapObject;
    GameScreen2 game;

    public boolean dead;
    /**
     * True from startShooting until its sequence ends about 2.9 seconds later: three 0.3 s delays
     * plus the 2 s pause.
     */
    public boolean shooting = false;
    public EnemyPlane(GameScreen2 game, MapObject mapObject) {
        this.game=game;

        this.mapObject = mapObject;
        SkeletonJson skeletonJson = new SkeletonJson(Assets.enemyPlaneAtlas);
        skeletonJson.setScale(3f / 4000);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("plane_enemy/plane_enemy.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();


        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
        animationState = new AnimationState(animationStateData);
        animationState.setTimeScale(1.0f);
        // Tracks 0 to 2 loop together, and track 4 is left free for takeHit's one-shot hit
        // animations, which play over them without stopping the loops.
        animationState.setAnimation(0, "flight", true);
        animationState.setAnimation(1, "rotate", true);
        animationState.setAnimation(2, "eyes_and_cup", true);

        new SkeletonBounds().update(skeleton, true);
        setupBody();
    }

    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState animationState;

    public void setupBody() {
        bodyData.category = CollisionCategory.ENEMY_PLANE;
        bodyData.actor = this;
        // Stored on bodyData rather than set on the body, and takeHit later replaces it with (0,
        // -1).
        bodyData.velocity = new Vector2(-0.9f, 0);
        bodyData.alive = true;
        RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
        Rectangle rect = rectangleMapObject.getRectangle();
        // Width and height are divided by 720 in place here, while x and y are divided where the
        // position is set.
        rect.setSize(rect.getWidth() / 720, rect.getHeight() / 720);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // Box2D places a body by its center, so a 144 × 72 rectangle at (720, 0) becomes 0.2 × 0.1
        // with its center at (1.1, 0.05).
        bodyDef.position.set(((rect.getX() / 720 + rect.getWidth() / 2)), (rect.getY() / 720 + rect.getHeight() / 2));
        body = game.world.createBody(bodyDef);

        // The half-width is width/2.2, so the box is about 91% of the rectangle's width at full
        // height.
        shape.setAsBox(rect.getWidth() / 2.2f, rect.getHeight() / 2);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 64;
        // Box2D pairs two fixtures only if each one's category shares a bit with the other's mask.
        // With mask 129 (128 + 1), this sensor reacts only to categories holding bit 1 or bit 128.
        fixtureDef.filter.maskBits = 129;
        fixtureDef.isSensor = true;
        bodyData.width = rect.getWidth();
        bodyData.height = rect.getHeight();
        setSize(rect.getWidth(), rect.getHeight());
        body.setUserData(bodyData);

        body.createFixture(fixtureDef);
        shape.dispose();
        // An inactive body takes no part in collisions, and startShooting skips firing until
        // something activates it.
        body.setActive(false);
    }

    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    BodyData bodyData = new BodyData();
    BodyDef bodyDef = new BodyDef();
    public Body body;

    @Override
    public void act(float delta) {
        // Advances by Gdx.graphics' frame delta, not the delta argument, so a scaled delta passed
        // to act does not change animation speed.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        skeleton.setPosition(getX() + getWidth() / 2, getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }


    public int hitCount = 0;
    /**
     * Hits 1 to 5 play "hit1" to "hit5" on track 4. The sixth hit plays "hit_and_death", sets
     * dead, adds 3 coins, pulses the coin icon and plays the coin sound unless sound is off. After
     * that, every call does nothing.
     */
    public void takeHit() {
        if(!dead){
            hitCount++;
            if(hitCount==1){
                animationState.setAnimation(4, "hit1", false);
            } else if(hitCount==2){
                animationState.setAnimation(4, "hit2", false);
            } else if(hitCount==3){
                animationState.setAnimation(4, "hit3", false);
            } else if(hitCount==4){
                animationState.setAnimation(4, "hit4", false);
            } else if(hitCount==5){
                animationState.setAnimation(4, "hit5", false);
            } else if(hitCount==6){
                dead = true;

                animationState.setAnimation(4, "hit_and_death", false);
                bodyData.velocity = new Vector2(0,-1);

                game.coins += 3;
                game.coinsLabel.setText(game.coins+" ");
                game.coinIcon.addAction(sequence(scaleTo(1.1f, 1.1f, 0.1f),
                        scaleTo(0.9f, 0.9f, 0.1f)));

                if (!game.game.soundOff) {
                    game.game.coinSound.play();
                }

            }
        }

    }


    /**
     * Calling it again while a volley runs adds a second sequence alongside the first.
     */
    public void startShooting() {
        shooting = true;
        Action shot = new Action() {
            @Override
            public boolean act(float delta) {
                // Returning true without a bomb still counts as one of the three shots, so while
                // the body is inactive that shot is lost rather than delayed.
                if(!body.isActive()) return true;
                Bomb bomb = game.bombPool.obtain();
                bomb.launch(getX()+getWidth()/2, getY()+getHeight()/2, (short) 512, (short) 4);
                game.activeBombs.add(bomb);
                return true;
            }
        };
        addAction(sequence(
                repeat(3, sequence(
                        delay(0.3f),
                        shot
                )),
                delay(2f),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        shooting = false;
                        return true;
                    }
                }
        ));

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The cast requires the stage to draw with a PolygonSpriteBatch, and any other Batch
        // throws ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
