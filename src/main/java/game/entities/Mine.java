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
import game.util.Assets;
import game.util.BodyData;
import z.b_2;
import z.c_2;
import z.m_2;
import z.n_2;
import z.o_2;
import z.p_2;
import z.q_2;

/**
 * Static sensor hazard shown with a looping "flash" animation, placed and sized from a rectangle
 * map object the same way as Platform.
 */
public class Mine extends Actor {
    Rectangle bounds;
    MapObject mapObject;
    GameScreen2 game;

    public Mine(GameScreen2 game, MapObject mapObject) {
        this.game=game;
        this.mapObject = mapObject;
        p_2 skeletonJson = new p_2(Assets.mineAtlas);
        skeletonJson.g(0.0005f);
        skeletonData = skeletonJson.e(Gdx.files.internal("mina/mine.json"));
        c_2 animationStateData = new c_2(skeletonData);
        skeleton = new m_2(skeletonData);
        skeleton.i(-100, 100);
        skeleton.u();


        skeletonRenderer = new q_2();
        skeletonRenderer.c(true);
        animationState = new b_2(animationStateData);
        animationState.n(1.0f);
        animationState.j(0,"flash", true);

        new n_2().b(skeleton, true);
        setupBody();
        // Must follow setupBody, which is where bounds is set.
        setSize(bounds.getWidth(),bounds.getHeight());
    }
    o_2 skeletonData;
    public m_2 skeleton;
    q_2 skeletonRenderer;
    public b_2 animationState;
    public void setupBody() {

        RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
        bounds = rectangleMapObject.getRectangle();
        // This resizes the map object's own rectangle, so it must run only once per object. Only
        // the size is scaled; x and y are divided below.
        bounds.setSize(bounds.getWidth()/720, bounds.getHeight()/720);
        bodyData.category = CollisionCategory.MINE;
        bodyData.width = bounds.getWidth();
        bodyData.height = bounds.getHeight();
        bodyData.hazard = true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The centre is the scaled corner plus half the scaled size, because Box2D positions a box
        // by its centre.
        bodyDef.position.set(((bounds.getX()/720+bounds.getWidth()/2)),(bounds.getY()/720+bounds.getHeight()/2));
        body = game.world.createBody(bodyDef);

        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 4;
        // Sensor only, so contacts are reported but nothing is pushed.
        fixtureDef.isSensor=true;
        bodyData.actor = this;
        body.setUserData(bodyData);

        body.createFixture(fixtureDef);
    }
    public FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    BodyData bodyData = new BodyData();
    BodyDef bodyDef = new BodyDef();
    public Body body;
    @Override
    public void act(float delta) {
        animationState.q(Gdx.graphics.getDeltaTime());
        animationState.b(skeleton);
        // Passes the actor's bottom-centre point every frame, so the skeleton follows the actor
        // when it moves.
        skeleton.i(getX()+ getWidth()/2,getY());
        skeleton.u();
        super.act(delta);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage's batch must be a PolygonSpriteBatch, or this cast throws.
        skeletonRenderer.b((PolygonSpriteBatch) batch, skeleton);
        super.draw(batch, parentAlpha);
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        // The touch area is [0, width) by [0, height); NaN coordinates are rejected.
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
