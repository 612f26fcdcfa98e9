/*
 * Runs a plane that enters from the right of the camera view and drops objects. A Spine skeleton
 * supplies the looks, and a kinematic Box2D sensor body built from a rectangle map object supplies
 * the collision shape. The body stays inactive after construction until launch or spawnLater moves
 * it just past the view and activates it. launch starts a repeating bomb drop, while spawnLater
 * schedules a single crate. Both write a velocity into the shared BodyData, and act keeps the
 * skeleton drawn at the actor's bottom centre.
 */
package game.entities;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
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
import game.core.AudioManager;
import game.core.BodyData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class PlaneHero extends Actor {
    /**
     * bodyDef, fixtureDef and shape are templates filled once in createBody; shape is disposed
     * there, so it cannot be reused afterwards.
     */
    BodyDef bodyDef = new BodyDef();
    public Body body;

    public AnimationState animState;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    SkeletonData skeletonData;
    /**
     * Set only by launch; spawnLater leaves it as it was.
     */
    public boolean started=false;
    MapObject mapObject;
    /**
     * launch and spawnLater clear this; no method here sets it true.
     */
    public boolean flying;
    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    /**
     * Camera x at the moment the plane was placed, recorded by both launch and spawnLater.
     */
    public float startX;
    GameScreen2 game;
    /**
     * Stored as the body's user data; launch and spawnLater overwrite its velocity each time they
     * run.
     */
    BodyData heroData=new BodyData();
    /**
     * game.world and a rectangle map object must be ready, because the body is built at the end of
     * construction.
     */
    public PlaneHero(GameScreen2 game, MapObject mapObject)
    {
        this.game=game;
        this.mapObject=mapObject;
        SkeletonJson skeletonLoader = new SkeletonJson(Assets.planeAtlas);
        // This scale converts the skeleton's pixel units to the metre-sized world the body lives
        // in.
        skeletonLoader.setScale(0.00075f);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("planeHero/planeHero.json"));
        AnimationStateData animationStateData = new AnimationStateData(skeletonData);
        skeleton = new Skeleton(skeletonData);
        skeleton.setPosition(100, 100);
        skeleton.updateWorldTransform();
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        animState = new AnimationState(animationStateData);
        animState.setTimeScale(1f);
        // Each track loops on its own, so flight, rotate and eyes all play at once, layered.
        animState.setAnimation(0, "flight", true);
        animState.setAnimation(1, "rotate", true);

        animState.setAnimation(2, "eyes", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton,true);

        createBody();

    }

    /**
     * Places the body one plane-width beyond the right edge of the view at AudioManager.spawnY.
     * For example, camera x 5, WORLD_WIDTH 4 and width 0.3 give x 7.3. It then activates the body
     * and starts the bomb loop.
     */
    public void launch()
    {
        started=true;
        flying=false;
        startX=game.worldStage.getCamera().position.x;
        body.setTransform(game.worldStage.getCamera().position.x+ AudioManager.WORLD_WIDTH/2+getWidth(), AudioManager.spawnY,0);
        body.setActive(true);
        heroData.velocity=new Vector2(-0.7f,-0.2f);
        //producing bombs
        addAction(forever(sequence(repeat(1,sequence(new Action() {
            @Override
            public boolean act(float v) {
                if(!body.isActive())
                    return true;
                Bomb b=game.bombPool.obtain();
                b.launch(getX()+getWidth()/2,getY()+getHeight()/2,(short) 2048,(short) 64);
                // The bomb is also added to activeBombs, so the screen can track the instances it
                // obtained from the pool.
                game.activeBombs.add(b);
                return true;
            }
        },delay(0.5f))))));



    }

    /**
     * Animation advances by the raw frame delta from Gdx.graphics, not by the stage delta passed
     * in. The skeleton is then anchored at the actor's bottom centre before actions run.
     */
    @Override
    public void act(float delta) {
        animState.update(Gdx.graphics.getDeltaTime());
        animState.apply(skeleton);
        // Update the skeleton's position
        skeleton.setPosition(getX()+getWidth()/2, getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }

    /**
     * Same placement as launch, but with a faster leftward velocity (-0.9 against -0.7), no change
     * to started, and one crate instead of a bomb loop.
     */
    public void spawnLater(){
        flying=false;
        startX=game.worldStage.getCamera().position.x;
        body.setTransform(game.worldStage.getCamera().position.x+ AudioManager.WORLD_WIDTH/2+getWidth(), AudioManager.spawnY,0);
        body.setActive(true);
        heroData.velocity=new Vector2(-0.9f,-0.2f);
        //produces crates
        addAction(sequence(delay(3.5f),new Action() {
            @Override
            public boolean act(float v) {
                if(body.isActive())
                {
                    // Crates are created fresh here, while bombs come from game.bombPool.
                    Crate c=new Crate(game);

                    c.body.setTransform(getX()+getWidth()/2,getY()+getHeight()/2,0);
                    c.body.setActive(true);
                    game.worldStage.addActor(c);
                }
                return true;
            }
        }));


    }

    public void createBody(){
        heroData.category= CollisionCategory.HERO_PLANE;
        heroData.actor=this;
        heroData.velocity=new Vector2(-0.55f,0f);
        heroData.alive=true;
        // getRectangle returns the map object's own rectangle, so the setSize below changes it in
        // place; this must run only once per map object.
        Rectangle bounds= ((RectangleMapObject)mapObject).getRectangle();
        //scaling rectangles to meters size
        bounds.setSize(bounds.getWidth()/720f,bounds.getHeight()/720f);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        // setSize changed only width and height, so x and y are still in pixels and are divided
        // here. For example, x 720 and width 144 px give width 0.2 and centre x 1.1.
        bodyDef.position.set(bounds.getX()/720f+ bounds.getWidth()/2, bounds.getY()/720f+ bounds.getHeight()/2);
        body= game.world.createBody(bodyDef);
        // Half-width width/2.2 makes the sensor about 91% as wide as the rectangle, while the
        // height stays full.
        shape.setAsBox(bounds.getWidth()/2.2f,bounds.getHeight()/2);
        fixtureDef.shape=shape;
        // No mask is set, so the default Box2D mask applies to this fixture.
        fixtureDef.filter.categoryBits= 8;
        fixtureDef.isSensor=true;
        heroData.width=bounds.getWidth();
        heroData.height=bounds.getHeight();
        setSize(bounds.getWidth(),bounds.getHeight());
        body.setUserData(heroData);
        body.createFixture(fixtureDef);
        // createFixture copies the shape into the fixture, so the shape is released right after.
        shape.dispose();
        // An inactive body takes no part in the simulation until launch or spawnLater activates
        // it.
        body.setActive(false);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The cast requires the stage to draw with a PolygonSpriteBatch; any other Batch throws
        // ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch,skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Plain local-coordinate bounds test against the metre size set in createBody.
        if ((touchable && getTouchable() != Touchable.enabled)) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }
}
