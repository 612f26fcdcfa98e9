/*
 * A Spine-animated enemy actor built from a rectangle map object, with a dynamic Box2D body
 * holding a solid box and a sensor. The body starts inactive. Once it is active and shooting is
 * set, the loop from startShooting fires a pooled HeavyBullet from the shoot_from bone toward the
 * shoot_to bone every 1.5 s. takeHit picks a damage animation from hitStage and, at stage 6 or
 * more, calls die. die plays the death animation, swaps the collision filter, spawns a
 * SecondExplosion, then awards two coins after the animation and removes the actor. act must keep
 * updating the skeleton, because the bone world positions set where bullets start and where they
 * aim.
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

import game.GameScreen2;
import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.BodyData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Tank extends Actor {
    GameScreen2 game;
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    public AnimationState animationState;
    /**
     * Found by name in the constructor; their world positions, refreshed in act, give the bullet's
     * start point and target.
     */
    public Bone shootToBone;
    public Bone shootFromBone;
   MapObject mapObject;
    Body body;
    /**
     * Checked on every firing tick; while it is false the loop keeps running but fires nothing.
     */
    public  boolean shooting;
    /**
     * Set by takeHit at stage 6 or more and again by die; once it is true, takeHit ignores further
     * hits.
     */
    public boolean dead;
    BodyDef bodyDef=new BodyDef();
    /**
     * Passed to HeavyBullet.fire as the speed of every shot.
     */
    public float bulletSpeed=1.5f;
    FixtureDef fixtureDef=new FixtureDef();
    /**
     * Only read in this class: takeHit maps 1 to 5 to damage animations and 6 or more to death,
     * and never changes the value.
     */
    public int hitStage=0;
    public BodyData bodyData=new BodyData();
    PolygonShape shape=new PolygonShape();
    public Tank(GameScreen2 game, MapObject mapObject) {
        this.game=game;
        this.mapObject = mapObject;
        SkeletonJson json = new SkeletonJson(Assets.tankAtlas);
        json.setScale(0.00055f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("tank/tank1.json"));
        AnimationStateData asd=new AnimationStateData(skeletonData);
        skeleton=new Skeleton(skeletonData);

        skeleton.setPosition(100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        // Skin tank2 supplies the attachments that this skeleton draws.
        skeleton.setSkin("tank2");
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        // Track 0 loops run, while shoot uses track 1, hit_bashna track 2 and damage track 3, so
        // these play over the run; die later puts death on track 0.
        animationState.setAnimation(0,"run",true);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);
        // findBone returns null for a missing name, which would make the firing action throw when
        // it reads the world position.
        shootToBone=skeleton.findBone("shoot_to");
        shootFromBone=skeleton.findBone("shoot_from");
        initBody();
    }
    public void initBody(){
        bodyData.category= CollisionCategory.TANK;
        bodyData.actor =this;
        // takeHit resets this velocity to zero when the tank is killed.
        bodyData.velocity=new Vector2(-0.25f,0);
        bodyData.alive=true;
        // The map object must be a RectangleMapObject, otherwise this cast throws.
        Rectangle r=((RectangleMapObject)mapObject).getRectangle();
        // map units to world units
        r.setSize(r.getWidth()/ 720f,r.getHeight()/ 720f);
        bodyData.width=r.getWidth();
        bodyData.height=r.getHeight();
        setSize(r.getWidth(),r.getHeight());

        bodyDef.type=BodyDef.BodyType.DynamicBody;
        // Box2D places a body by its centre, so half of the converted size is added to the
        // converted corner: a rectangle at x = 1440 and 360 wide gives 2 + 0.25 = 2.25.
        bodyDef.position.set(r.getX()/ 720f+r.getWidth()/2,r.getY()/ 720f+r.getHeight()/2);
        body=game.world.createBody(bodyDef);
        // Half-width is width/2.2 rather than width/2, so for width 0.5 the solid box spans about
        // 0.455 instead of 0.5, a little narrower than the actor.
        shape.setAsBox(r.getWidth()/2.2f,r.getHeight()/2);
        fixtureDef.shape=shape;

        fixtureDef.filter.categoryBits=64;
        fixtureDef.filter.maskBits=2179;
          body.setUserData(bodyData);
        body.createFixture(fixtureDef);
        // The shape is already copied into the fixture; because the field is now disposed,
        // initBody must not run a second time.
        shape.dispose();
        // sensor fixture on top of the main body
        PolygonShape detectorShape=new PolygonShape();
        FixtureDef detectorDef=new FixtureDef();
        // Centred on the body origin, it spans the full width and half the height of the actor.
        detectorShape.setAsBox(r.getWidth()/2,r.getHeight()/4);
        detectorDef.shape=detectorShape;
        detectorDef.filter.categoryBits=16;
        detectorDef.filter.maskBits=1027;
        // A sensor reports contacts without pushing anything.
        detectorDef.isSensor=true;
        body.createFixture(detectorDef);
        detectorShape.dispose();
        // Both fixtures exist before deactivation; until setActive(true) the body is outside the
        // simulation and the firing loop skips every shot.
        body.setActive(false);
    }

    @Override
    public void act(float delta) {
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // This also refreshes shootFromBone and shootToBone, which the firing action reads.
        skeleton.setPosition(this.getX()+this.getWidth()/2,this.getY());
        skeleton.updateWorldTransform();

        super.act(delta);
    }
    public void die(){
        dead=true;
        // Each custom Action returns true, so it runs once, on a single frame, and the sequence
        // moves on.
        addAction(Actions.sequence(new Action() {
            @Override
            public boolean act(float delta) {
                // Death on track 0 replaces the looping run animation.
                animationState.setAnimation(0,"death",false);
                Filter f=new Filter();
                // The new filter goes only on the first fixture created in initBody, the solid
                // box; the sensor keeps its old filter.
                f.categoryBits=18384;
                f.maskBits=3;
                body.getFixtureList().get(0).setFilterData(f);
                Actor superBoom=new SecondExplosion(game);
                // The actor's centre; SecondExplosion anchors its skeleton at this point.
                superBoom.setPosition(getX()+getWidth()/2,getY()+getHeight()/2);
                game.worldStage.addActor(superBoom);
                return true;
            }
        },Actions.delay(skeleton.getData().findAnimation("death").getDuration()), new Action() {
            @Override
            public boolean act(float delta) {  bodyData.alive=false;
                game.coins+=2;
                game.coinsLabel.setText(game.coins+" ");
                game.coinIcon.addAction(Actions.sequence(Actions.scaleTo(1.2f,1.2f,0.1f), Actions.scaleTo(0.8f, 0.8f,0.1f)));
                if(!game.game.soundOff) game.game.deathSound.play();
                return true;
            }
        },Actions.removeActor()));
    }
    public void takeHit(){
        if(!dead) {
            // The turret hit plays on track 2 on every hit while alive, including stage 0, where
            // no damage animation follows.
            animationState.setAnimation(2, "hit_bashna", false);
            if (hitStage == 1) {
                animationState.setAnimation(3, "hit1", false);
            } else if (hitStage == 2) {
                animationState.setAnimation(3, "hit2", false);
            } else if (hitStage == 3) {
                animationState.setAnimation(3, "hit3", false);
            } else if (hitStage == 4) {
                animationState.setAnimation(3, "hit4", false);
            } else if (hitStage == 5) {
                animationState.setAnimation(3, "hit5", false);
            } else if (hitStage >= 6) {
                // clearActions removes the shooting loop before die queues its own sequence, so no
                // more bullets are fired after the kill.
                dead = true;
                bodyData.velocity=new Vector2(0,0);
                clearActions();
                die();

            }
        }
    }
    public void startShooting(){

        // Each cycle waits 1 s, then 0.5 s, then runs the firing action, so a shot is tried every
        // 1.5 s forever; repeat(1) runs the inner sequence once per cycle. Every call adds another
        // independent loop.
        addAction(Actions.forever(Actions.sequence(Actions.delay(1, Actions.repeat(1, Actions.sequence(Actions.delay(0.5f), new Action() {
            @Override
            public boolean act(float delta) {
                if(body.isActive() && shooting) {
                    if(!game.game.soundOff) game.game.shootSound.play();
                    animationState.setAnimation(1, "shoot", false);
                    // The bullet comes from game.fireballPool and is added to game.fireballs.
                    HeavyBullet bullet = game.fireballPool.obtain();
                    // Fired from the shoot_from bone toward shoot_to at bulletSpeed, with category
                    // 256 and mask 4.
                    bullet.fire(shootFromBone.getWorldX(), shootFromBone.getWorldY(),
                            shootToBone.getWorldX(), shootToBone.getWorldY(), bulletSpeed, (short) 256,
                            (short) 4, 2);
                    game.fireballs.add(bullet);
                }
                return true;
            }
        }))))));
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.draw((PolygonSpriteBatch) batch,skeleton);

        super.draw(batch, parentAlpha);
    }
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Returns this only for local points inside the map-derived width and height, and never
        // for a non-enabled actor when touchable is requested.
        return (touchable && getTouchable() != Touchable.enabled) ||!(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight()) ? null:this;
    }
}
