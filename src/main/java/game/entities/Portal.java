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

/**
 * Static sensor placed from a map rectangle.
 */
public class Portal extends Actor {
    Rectangle bounds;
    public Body body;
    public z.b_2 animState;
    public z.m_2 skeleton;
    z.o_2 skeletonData;
    z.q_2 renderer;
    BodyDef bodyDef = new BodyDef();
    public FixtureDef fixtureDef = new FixtureDef();
    public boolean active=true;
    public int variant=1;
    PolygonShape shape = new PolygonShape();
    BodyData portalData=new BodyData();
    MapObject mapObject;
    public Portal(GameScreen game, MapObject mapObject) {
        this.mapObject=mapObject;
        loadSkeleton();
        createBody(game.physicsWorld);
        // setSize reads the bounds field, which only createBody assigns, so this call must come
        // after createBody.
        setSize(bounds.getWidth(),bounds.getHeight());
    }
    public Portal(GameScreen2 game, MapObject mapObject) {
        this.mapObject=mapObject;
        loadSkeleton();
        createBody(game.world);
        setSize(bounds.getWidth(),bounds.getHeight());
    }

    public void loadSkeleton()
    {
        z.p_2 skeletonLoader = new z.p_2(Assets.portalAtlas);
        skeletonLoader.g(0.001f);
        skeletonData = skeletonLoader.e(Gdx.files.internal("portal/stickman_portal.json"));
        z.c_2 atlasLoader= new z.c_2(skeletonData);

        skeleton = new z.m_2(skeletonData);
        skeleton.i(-100, 100);
        skeleton.u();

        renderer = new z.q_2();
        renderer.c(true);

        animState = new z.b_2(atlasLoader);
        animState.n(1f);
        animState.j(0, "rotate", true);
        // This local shadows the bounds field, which is still null at this point.
        z.n_2 bounds = new z.n_2();
        bounds.b(skeleton,true);
    }

    @Override
    public void act(float delta) {
        // Takes the frame time from Gdx rather than delta, so any delta scaling by the stage is
        // not applied here.
        animState.q(Gdx.graphics.getDeltaTime());
        animState.b(skeleton);
        // Update the skeleton's position
        skeleton.i(getX()+getWidth()/2, getY());
        skeleton.u();
        super.act(delta);
    }

    public void createBody(World world){
        bounds= ((RectangleMapObject)mapObject).getRectangle();
        //scaling rectangles to meters size
        bounds.setSize(bounds.getWidth()/720f,bounds.getHeight()/720f);

        portalData.category= CollisionCategory.PORTAL;
        portalData.width=bounds.getWidth();
        portalData.height=bounds.getHeight();
        portalData.enabled=true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // x and y are still in pixels and are divided here, while width and height are already in
        // meters. For example, x 720 and width 360 px give a center x of 1.25.
        bodyDef.position.set(bounds.getX()/720f+ bounds.getWidth()/2, bounds.getY()/720f+ bounds.getHeight()/2);
        body= world.createBody(bodyDef);
        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape=shape;
        fixtureDef.filter.categoryBits= 9192;
        // Only fixtures whose category bits include 4 register with it, which is the category the
        // Stickman body uses.
        fixtureDef.filter.maskBits=4;
        fixtureDef.isSensor=true;
        portalData.owner=this;
        body.setUserData(portalData);
        body.createFixture(fixtureDef);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage batch must be a PolygonSpriteBatch, or this cast throws.
        renderer.b((PolygonSpriteBatch) batch,skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if ((touchable && getTouchable() != Touchable.enabled)) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }
}
