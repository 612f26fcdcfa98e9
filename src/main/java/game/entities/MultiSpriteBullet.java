/*
 * Provides a pooled sensor projectile whose sprite can be swapped among four atlas regions, for
 * either of two screen types. Both constructors add the actor to that screen's world stage and
 * build one Box2D sensor body. fire aims and activates the body and schedules the alive flag to
 * clear. reset returns it to an inactive, parked state when the pool frees it.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

import game.GameScreen;
import game.GameScreen2;
import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.AudioManager;
import game.core.BodyData;

public class MultiSpriteBullet extends Actor implements Pool.Poolable {

    public Body body;
    Fixture fixture;
    BodyDef bodyDef = new BodyDef();
    Filter filter = new Filter();
    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    public BodyData hitData = new BodyData();
    /**
     * This field is public and setSprite replaces it, so whatever sprite is current gets drawn.
     */
    public Sprite sprite = new Sprite(Assets.atlas.findRegion("bullet"));

    /**
     * The GameScreen constructor builds the body in physicsWorld, and the GameScreen2 constructor
     * builds it in world. Apart from that the two paths are the same.
     */
    public MultiSpriteBullet(GameScreen screen){
        setPosition(-10,0);
        setSize(1*AudioManager.unitSize,1*AudioManager.unitSize);
        setName("bullet");
        setZIndex(1);
        screen.worldStage.addActor(this);
        initBody(screen);
    }
    public MultiSpriteBullet(GameScreen2 screen){
        setPosition(-10,0);
        setSize(1*AudioManager.unitSize,1*AudioManager.unitSize);
        setName("bullet");
        setZIndex(1);
        screen.worldStage.addActor(this);
        initBody(screen);
    }

    public void initBody(GameScreen screen){
        hitData.actor = this;
        hitData.category = CollisionCategory.BULLET;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0,0);
        body = screen.physicsWorld.createBody(bodyDef);

        // Half extents of 0.5 units make the sensor box match the 1-unit actor size.
        shape.setAsBox(0.5f*AudioManager.unitSize,0.5f*AudioManager.unitSize);

        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixture = body.createFixture(fixtureDef);

        body.setUserData(hitData);
        body.setGravityScale(0f);
        shape.dispose();
    }
    public void initBody(GameScreen2 screen){
        hitData.actor = this;
        hitData.category = CollisionCategory.BULLET;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0,0);
        body = screen.world.createBody(bodyDef);

        shape.setAsBox(0.5f*AudioManager.unitSize,0.5f*AudioManager.unitSize);

        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;
        fixture = body.createFixture(fixtureDef);

        body.setUserData(hitData);
        body.setGravityScale(0f);
        shape.dispose();
    }

    public void fire(float x, float y, float targetX, float targetY, float bulletSpeed, short category, short mask, float destroyAfter){
        filter.categoryBits = category;
        // The caller's mask always gets bits 32 and 1 added. For example, mask 4 gives 37.
        filter.maskBits = (short)(mask | 32 | 1);
        fixture.setFilterData(filter);

        hitData.alive = true;
        body.setActive(true);
        body.setTransform(x,y,0);

        Vector2 vector = new Vector2(targetX,targetY);
        // The velocity is the normalized vector from the new position to the target, times
        // bulletSpeed. From (1,1) to (4,5) at speed 2, the direction is (0.6,0.8) and the velocity
        // is (1.2,1.6). A target equal to the start leaves the velocity at zero.
        vector.sub(body.getPosition());
        vector.nor();
        body.setLinearVelocity(vector.scl(bulletSpeed));

        // After destroyAfter seconds this only marks the bullet not alive. The body keeps its
        // velocity until reset.
        addAction(Actions.sequence(Actions.delay(destroyAfter), new Action() {
            @Override
            public boolean act(float delta) {
                hitData.alive = false;
                return true;
            }
        }));
    }

    /**
     * Indices 0 to 3 select bullet, bullet1, bullet2 or bullet3, each as a new Sprite. Any other
     * index keeps the current sprite.
     */
    public void setSprite(int i){
        switch (i){
            case 0: sprite = new Sprite(Assets.atlas.findRegion("bullet"));break;
            case 1: sprite = new Sprite(Assets.atlas.findRegion("bullet1"));break;
            case 2: sprite = new Sprite(Assets.atlas.findRegion("bullet2"));break;
            case 3: sprite = new Sprite(Assets.atlas.findRegion("bullet3"));break;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void reset() {
        clearActions();
        hitData.alive = false;
        body.setActive(false);
        body.setTransform(-10,0,0);
        body.setLinearVelocity(0,0);
    }
}
