/*
 * A scene2d actor that draws a looping Spine "flight" animation and owns a small dynamic Box2D box
 * tagged BOX. The constructor loads the skeleton, starts the animation and builds the body. The
 * body is created inactive with a low gravity scale, so it only simulates once something activates
 * it. Each frame act advances the animation and anchors the skeleton at the actor's bottom centre,
 * then draw renders it through a PolygonSpriteBatch.
 */
package game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;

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

public class Crate extends Actor {
    GameScreen2 game;
    public Body body;
    Rectangle bounds;
    BodyDef bodyDef=new BodyDef();
    public FixtureDef fixtureDef=new FixtureDef();PolygonShape shape=new PolygonShape();
    BodyData bodyData=new BodyData();
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;

    public AnimationState animationState;



    public Crate(GameScreen2 game) {
        this.game = game;
        SkeletonJson json = new SkeletonJson(Assets.boxAtlas);
        // Skeleton coordinates are multiplied by 0.00065 on load, bringing the art down to the
        // small world units of the 0.2 by 0.2 body.
        json.setScale(0.00065f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("box/box.json"));
        AnimationStateData asd=new AnimationStateData(skeletonData);
        skeleton=new Skeleton(skeletonData);
        skeleton.setPosition(100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        // Tells the renderer that the atlas textures use premultiplied alpha, which selects the
        // matching blend mode.
        renderer.setPremultipliedAlpha(true);
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        // Track 0 with looping on, so flight repeats for the crate's whole lifetime.
        animationState.setAnimation(0,"flight",true);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);
        createBody();
        // setSize runs after createBody, which sizes the body from its own 0.2 by 0.2 rectangle
        // and not from the actor.
        setSize(0.2f,0.2f);
    }
    public void createBody(){
        bounds=new Rectangle();
        bounds.setSize(0.2f,0.2f);
        bodyData.category = CollisionCategory.BOX;
        bodyData.width=bounds.getWidth();
        bodyData.height=bounds.getHeight();
        bodyDef.type=BodyDef.BodyType.DynamicBody;
        bodyData.alive=true;
        bodyData.actor =this;
        // The rectangle sits at the origin, so this gives (0.1, 0.1), the box centre; the division
        // by 720 only matters if bounds is given a non-zero position.
        bodyDef.position.set(bounds.getX()/ 720f+bounds.getWidth()/2, bounds.getY()/ 720f+bounds.getHeight()/2);
        body=game.world.createBody(bodyDef);
        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape=shape;

        // Box2D lets two fixtures collide only when each one's category bits overlap the other's
        // mask bits.
        fixtureDef.filter.categoryBits= 9192;
        fixtureDef.filter.maskBits= 7;
        // Starts inactive, so the world ignores the body until something calls setActive(true).
        body.setActive(false);
        // falls slowly
        body.setGravityScale(0.07f);
        bodyData.actor =this;
        body.setUserData(bodyData);
        // createFixture copies the filter and shape at this moment, so later changes to the public
        // fixtureDef do not reach this fixture.
        body.createFixture(fixtureDef);
        shape.dispose();
    }
    @Override
    public void act(float delta) {
        // Advances by Gdx.graphics' real frame delta, not the delta passed in, so scaling the
        // stage's delta does not slow the animation.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // Anchors the skeleton at the centre of the actor's bottom edge; updateWorldTransform must
        // follow so the bones carry the new pose and position before drawing.
        skeleton.setPosition(this.getX()+this.getWidth()/2,this.getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage must draw with a PolygonSpriteBatch, otherwise this cast throws
        // ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch,skeleton);

        super.draw(batch, parentAlpha);
    }
}
