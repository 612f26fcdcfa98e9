/*
 * A static sensor mine. Its constructor loads a Spine skeleton that loops the "flash" animation,
 * then builds a Box2D body from a rectangular map object and sizes the actor to match. setupBody
 * must run before setSize because it fills bounds. act keeps the skeleton at the actor's bottom
 * center each frame, and draw renders it through a PolygonSpriteBatch.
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

public class Mine extends Actor {
    Rectangle bounds;
    MapObject mapObject;
    GameScreen2 game;

    public Mine(GameScreen2 game, MapObject mapObject) {
        this.game=game;
        this.mapObject = mapObject;
        SkeletonJson skeletonJson = new SkeletonJson(Assets.mineAtlas);
        // The scale must be set before readSkeletonData, which applies it while loading.
        skeletonJson.setScale(0.0005f);
        skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("mina/mine.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(-100, 100);
        skeleton.updateWorldTransform();


        skeletonRenderer = new SkeletonRenderer();
        skeletonRenderer.setPremultipliedAlpha(true);
        animationState = new AnimationState(animationStateData);
        animationState.setTimeScale(1.0f);
        animationState.setAnimation(0,"flash", true);

        new SkeletonBounds().update(skeleton, true);
        setupBody();
        // bounds is null until setupBody runs, so this line must stay after it. The actor ends up
        // in world units, so a 360 × 360 map rectangle gives a 0.5 × 0.5 actor.
        setSize(bounds.getWidth(),bounds.getHeight());
    }
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer skeletonRenderer;
    public AnimationState animationState;
    public void setupBody() {

        RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
        bounds = rectangleMapObject.getRectangle();
        // Size is divided by 720 in place, while x and y are divided where the position is set,
        // with the already scaled half size added to reach the center.
        bounds.setSize(bounds.getWidth()/720, bounds.getHeight()/720);
        bodyData.category = CollisionCategory.MINE;
        bodyData.width = bounds.getWidth();
        bodyData.height = bounds.getHeight();
        bodyData.alive = true;
        // A static body is not moved by the simulation, so it stays where the map placed it
        // whatever happens to the actor.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(((bounds.getX()/720+bounds.getWidth()/2)),(bounds.getY()/720+bounds.getHeight()/2));
        body = game.world.createBody(bodyDef);

        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 4096;
        // Mask 4 lets this sensor pair only with categories holding bit 4. Platform's mask 404
        // lacks bit 4096, so mines and platforms never report contacts with each other.
        fixtureDef.filter.maskBits = 4;
        fixtureDef.isSensor=true;
        bodyData.actor = this;
        body.setUserData(bodyData);

        body.createFixture(fixtureDef);
        shape.dispose();
    }
    public FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    BodyData bodyData = new BodyData();
    BodyDef bodyDef = new BodyDef();
    public Body body;
    @Override
    public void act(float delta) {
        // Uses Gdx.graphics' frame delta, not the delta argument.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        skeleton.setPosition(getX()+ getWidth()/2,getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Requires a PolygonSpriteBatch on the stage, and another Batch type throws
        // ClassCastException.
        skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
