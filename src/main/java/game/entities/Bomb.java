/*
 * A poolable sprite actor bound to a sensor Box2D body whose data is tagged ENEMY_BOMB. The
 * constructor adds the actor to the world stage and builds the body once. launch then applies the
 * caller's collision filter, wakes the body and moves it to a start point. reset, which a libGDX
 * Pool runs when the object is freed, deactivates the body and parks it at x = -10. launch sets no
 * velocity, so motion afterwards comes from the caller or from world gravity.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;

import game.GameScreen2;
import game.constants.CollisionCategory;
import game.core.AudioManager;
import game.core.Assets;
import game.core.BodyData;

public class Bomb extends Actor implements Pool.Poolable {
    GameScreen2 game;
    public Body body;
    public BodyData bodyData=new BodyData();
    BodyDef bodyDef=new BodyDef();
    FixtureDef fixtureDef=new FixtureDef();
    Sprite sprite;
    PolygonShape shape=new PolygonShape();
    Filter filter=new Filter();
    Fixture fixture;
    public Bomb(GameScreen2 game) {
        this.game = game;
        sprite=new Sprite(Assets.gameAtlas.findRegion("bomb"));
        this.setPosition(-10,0);
        // Three by one unitSize, matching the 1.5 and 0.5 unitSize half-extents in createBody, so
        // the sprite and the body cover the same area.
        this.setSize(3* AudioManager.unitSize,1* AudioManager.unitSize);
        this.setName("bomb");
        this.setZIndex(1);
        game.worldStage.addActor(this);
        createBody();
    }
    public void launch(float x,float y,short category,short mask){
        filter.categoryBits=category;
        // The lowest bit is always added to the caller's mask, so a mask of 4 becomes 5; Box2D
        // reports a contact only when each fixture's category overlaps the other's mask.
        filter.maskBits= (short) (mask | 1);
        fixture.setFilterData(filter);
        // alive and the body's active flag are set together here and cleared together in reset, so
        // the pooled state stays consistent between uses.
        bodyData.alive=true;
        body.setActive(true);
        body.setTransform(x,y,0);
    }
    /**
     * Runs once, from the constructor; the shape field is disposed at the end, after Box2D has
     * copied it into the fixture.
     */
    public void createBody(){
        bodyData.actor=this;
        // The category stays ENEMY_BOMB whatever filter bits launch applies later.
        bodyData.category= CollisionCategory.ENEMY_BOMB;
        bodyDef.type=BodyDef.BodyType.DynamicBody;
        bodyDef.active=true;
        bodyDef.position.set(0,0);
        body=game.world.createBody(bodyDef);
        shape.setAsBox(1.5f* AudioManager.unitSize,0.5f* AudioManager.unitSize);
        fixtureDef.shape=shape;
        // A sensor fixture reports contacts but gets no collision response, so the bomb passes
        // through whatever it touches.
        fixtureDef.isSensor=true;
        fixture=body.createFixture(fixtureDef);
        body.setUserData(bodyData);
        shape.dispose();
    }
    @Override
    public void draw(Batch batch,float parentAlpha){
        super.draw(batch,parentAlpha);
        Color color=this.getColor();
        // Multiplies the actor's alpha by parentAlpha, so fading a parent group fades the bomb
        // too.
        batch.setColor(color.r,color.g,color.b,color.a*parentAlpha);
        batch.draw(sprite,this.getX(),this.getY(),this.getOriginX(),this.getOriginY(),this.getWidth(),this.getHeight(),this.getScaleX(),this.getScaleY(),this.getRotation());
    }
    @Override
    public  Actor hit(float x,float y,boolean touchable){
        // Returns this only for local points with 0 <= x < width and 0 <= y < height; with width
        // 3, a point at x = 3 misses. When touchable is requested, an actor that is not enabled
        // never hits.
        return (touchable&&getTouchable()!=Touchable.enabled)|| !(x >= 0)|| !(x < getWidth())|| !(y >= 0)|| !(y < getHeight())?null:this;
    }

    @Override
    public void reset() {
        // Clearing actions first stops any scene2d action left over from the bomb's previous use.
        this.clearActions();
        bodyData.alive=false;
        body.setActive(false);
        // Same parking spot as the constructor's setPosition, and the velocity is zeroed so the
        // next launch starts from rest.
        body.setTransform(-10,0,0);
        body.setLinearVelocity(0,0);
    }
}
