/*
 * Builds a spinning portal from a rectangle map object. It combines a Spine skeleton playing one
 * looping animation with a static Box2D sensor body at the rectangle's centre. The two
 * constructors run the same three steps for different screen types, differing only in the world
 * the body is created in. createBody has to run before setSize, because it is what assigns bounds.
 */
package game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.GameScreen;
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

public class Portal extends Actor {
    /**
     * Assigned by createBody to the map object's rectangle, already rescaled to metres.
     */
    Rectangle bounds;
    public Body body;
    public AnimationState animState;
    public Skeleton skeleton;
    SkeletonData skeletonData;
    SkeletonRenderer renderer;
    BodyDef bodyDef = new BodyDef();
    public FixtureDef fixtureDef = new FixtureDef();
    public boolean active=true;
    public int variant=1;
    PolygonShape shape = new PolygonShape();
    BodyData portalData=new BodyData();
    MapObject mapObject;
    /**
     * bounds is null until createBody runs, so setSize must come after it.
     */
    public Portal(GameScreen game, MapObject mapObject) {
        this.mapObject=mapObject;
        loadSkeleton();
        createBody(game.physicsWorld);
        setSize(bounds.getWidth(),bounds.getHeight());
    }
    /**
     * Same steps as the GameScreen constructor, but the body goes into GameScreen2's world.
     */
    public Portal(GameScreen2 game, MapObject mapObject) {
        this.mapObject=mapObject;
        loadSkeleton();
        createBody(game.world);
        setSize(bounds.getWidth(),bounds.getHeight());
    }

    public void loadSkeleton()
    {
        SkeletonJson skeletonLoader = new SkeletonJson(Assets.portalAtlas);
        skeletonLoader.setScale(0.001f);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("portal/stickman_portal.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();

        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        animState = new AnimationState(animationStateData);
        animState.setTimeScale(1f);
        // Only one looping track is set up, so nothing else plays on this skeleton.
        animState.setAnimation(0, "rotate", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton,true);
    }

    @Override
    public void act(float delta) {
        // Uses the raw frame delta for the animation and anchors the skeleton at the actor's
        // bottom centre.
        animState.update(Gdx.graphics.getDeltaTime());
        animState.apply(skeleton);
        // Update the skeleton's position
        skeleton.setPosition(getX()+getWidth()/2, getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }

    public void createBody(World world){
        // This rescales the map object's rectangle in place, so a second call on the same map
        // object would shrink it again.
        bounds= ((RectangleMapObject)mapObject).getRectangle();
        //scaling rectangles to meters size
        bounds.setSize(bounds.getWidth()/720f,bounds.getHeight()/720f);

        portalData.category= CollisionCategory.PORTAL;
        portalData.width=bounds.getWidth();
        portalData.height=bounds.getHeight();
        portalData.alive=true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // After setSize, x and y are still in pixels and are converted here; the body sits at the
        // rectangle centre.
        bodyDef.position.set(bounds.getX()/720f+ bounds.getWidth()/2, bounds.getY()/720f+ bounds.getHeight()/2);
        body= world.createBody(bodyDef);
        // Unlike the plane's narrowed box, this sensor covers the full rectangle.
        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape=shape;
        fixtureDef.filter.categoryBits= 9192;
        // The fixture that Stickman.createBody builds has category 4, which this mask accepts.
        // Being a static sensor, the portal reports overlaps but never pushes anything.
        fixtureDef.filter.maskBits=4;
        fixtureDef.isSensor=true;
        portalData.actor=this;
        body.setUserData(portalData);
        body.createFixture(fixtureDef);
        // The fixture keeps its own copy of the shape, so the shape is released here.
        shape.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Like the other actors here, this needs the stage to draw with a PolygonSpriteBatch.
        renderer.draw((PolygonSpriteBatch) batch,skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Plain local-coordinate bounds test against the size set in the constructor.
        if ((touchable && getTouchable() != Touchable.enabled)) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }
}
