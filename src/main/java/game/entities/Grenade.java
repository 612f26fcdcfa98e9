/*
 * Runs a pooled, thrown grenade as an actor backed by a dynamic Box2D box body that each
 * constructor creates and adds to the screen's stage. launch activates and moves the body and
 * gives it an impulse and spin. explode schedules a blast 1 s later that spawns an Explosion and
 * queries a box around the grenade. The source category picks the targets: enemies and tanks for a
 * hero grenade, the player for an enemy grenade. reset parks the body, inactive, at (-10, 0) when
 * the pool takes it back.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;

import game.constants.CollisionCategory;
import game.core.Assets;
import game.core.BodyData;
import game.core.AudioManager;
import game.GameScreen;
import game.GameScreen2;

public class Grenade extends Actor implements Pool.Poolable {

    Sprite sprite;
    public Body body;
    BodyDef bodyDef = new BodyDef();
    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape;
    /**
     * Shared by both query callbacks and overwritten on every reported fixture.
     */
    Body queryBody = null;
    GameScreen2 level;
    ArrayList<Body> hitBodies = new ArrayList<>();
    public BodyData userData = new BodyData();


    /**
     * The body starts at the world origin until launch moves it.
     */
    public Grenade(GameScreen2 level) {
        this.level = level;
        shape = new PolygonShape();
        sprite = new Sprite(Assets.atlas.findRegion("grenade"));
        setPosition(-10, 0);
        setSize(2.3f * AudioManager.unitSize, 0.77f * AudioManager.unitSize);
        setName("grenade");
        setZIndex(1);

        createBody(level);
        level.worldStage.addActor(this);
    }

    /**
     * This variant leaves level unset; showExplosion takes its screen as an argument instead.
     */
    public Grenade(GameScreen screen) {
        shape = new PolygonShape();
        sprite = new Sprite(Assets.atlas.findRegion("grenade"));
        setPosition(-10, 0);
        setSize(2.3f * AudioManager.unitSize, 0.77f * AudioManager.unitSize);
        setName("grenade");
        setZIndex(1);

        createBody(screen);
        screen.worldStage.addActor(this);
    }

    public void explode(CollisionCategory from) {

        // Adds a 1 s fuse before the blast, counted from when explode is called.
        addAction(Actions.sequence(Actions.delay(1), new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                Actor explosion = new Explosion(level);
                explosion.setPosition(getX(), getY());
                level.worldStage.addActor(explosion);
                // A radius of one unitSize on each axis gives a query box two units wide and two
                // units tall, centred on the grenade's actor position.
                float radiusX = 1 * AudioManager.unitSize;
                float radiusY = 1 * AudioManager.unitSize;
                hitBodies.clear();

                // A source that is neither HERO nor ENEMY leaves hitBodies empty after the clear
                // above, so nothing takes damage.
                if (from == CollisionCategory.HERO) {
                    hitBodies = findBodiesAround(getX(), getY(), radiusX, radiusY);
                } else if (from == CollisionCategory.ENEMY) {
                    hitBodies = findHeroesAround(getX(), getY(), radiusX, radiusY);
                }

                // make damage to all bodies around explosion
                if (hitBodies.size() > 0) {
                    for (Body b : hitBodies) {
                        if (b != null) {
                            // Assumes every body the query returns carries a BodyData as its user
                            // data.
                            BodyData bodyData = (BodyData) b.getUserData();
                            // Adding 3 lifts an unhurt enemy past 2, so onHit kills it in one
                            // blast.
                            if (bodyData.category == CollisionCategory.ENEMY) {
                                ((Enemy) bodyData.getActor()).hitCount += 3;
                                ((Enemy) bodyData.getActor()).onHit();
                            } else if (bodyData.category == CollisionCategory.TANK) {
                                ((Tank) bodyData.getActor()).hitStage += 3;
                                ((Tank) bodyData.getActor()).takeHit();
                            } else if (bodyData.category == CollisionCategory.HERO) {
                                // Damages the level's player directly, whichever hero body the
                                // query returned.
                                level.player.takeHit();
                            }
                        }
                    }
                }
                return true;
            }
        }));
    }

    /**
     * Visual-only variant: marks the grenade not alive and spawns an Explosion on the given
     * screen, with no damage query.
     */
    public void showExplosion(GameScreen screen) {
        addAction(Actions.sequence(Actions.delay(1), new Action() {
            @Override
            public boolean act(float delta) {
                userData.alive = false;
                Actor explosion = new Explosion(screen);
                explosion.setPosition(getX(), getY());
                screen.worldStage.addActor(explosion);
                return true;
            }
        }));
    }

    /**
     * Builds an active dynamic box body at the origin with some bounce (restitution 0.25); the
     * shape is disposed once the fixture keeps its copy.
     */
    public void createBody(GameScreen screen) {
        userData.actor = this;
        userData.category = CollisionCategory.GRENADE;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0, 0);

        body = screen.physicsWorld.createBody(bodyDef);

        // Shape Definition to create fixture
        shape.setAsBox(1.15f * AudioManager.unitSize, 0.385f * AudioManager.unitSize);

        // Creates main fixture
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.25f;
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 3;

        body.createFixture(fixtureDef);
        body.setUserData(userData);
        shape.dispose();
    }

    /**
     * Same setup as the GameScreen version, but the body is created in the level's world.
     */
    public void createBody(GameScreen2 level) {
        userData.actor = this;
        userData.category = CollisionCategory.GRENADE;

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.active = true;
        bodyDef.position.set(0, 0);

        body = level.world.createBody(bodyDef);

        // Shape Definition to create fixture
        shape.setAsBox(1.15f * AudioManager.unitSize, 0.385f * AudioManager.unitSize);

        // Creates main fixture
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.25f;
        fixtureDef.filter.categoryBits = 8;
        fixtureDef.filter.maskBits = 3;

        body.createFixture(fixtureDef);
        body.setUserData(userData);
        shape.dispose();
    }

    @Override
    public void draw(Batch batch, float p) {
        super.draw(batch, p);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * p);

        // Draws the sprite half a width right of and half a height below the actor position.
        batch.draw(sprite, getX() + getWidth() / 2, getY() - getHeight() / 2, getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    public void launch(float fromX, float fromY, float impulseX, float impulseY) {
        // A pooled grenade arrives inactive from reset, so launch must re-activate it before
        // moving it.
        body.setActive(true);
        userData.alive = true;
        body.setTransform(fromX, fromY, 0);
        // The impulse acts at the centre of mass, so it adds no spin; the fixed angular velocity
        // on the next line supplies the rotation.
        body.applyLinearImpulse(impulseX, impulseY, body.getWorldCenter().x, body.getWorldCenter().y, true);
        body.setAngularVelocity(2f);
    }

    public ArrayList<Body> findBodiesAround(float x, float y, float radiusX, float radiusY) {
        final ArrayList<Body> bodies = new ArrayList<>();

        level.world.QueryAABB(new QueryCallback() {
            boolean found;

            @Override
            public boolean reportFixture(Fixture fixture) {
                // Reset for every reported fixture so each duplicate check starts fresh.
                found = false;
                queryBody = fixture.getBody();

                if (queryBody != null) {
                    CollisionCategory category = ((BodyData) queryBody.getUserData()).getCategory();

                    // take only tank or enemy
                    if (category == CollisionCategory.ENEMY || category == CollisionCategory.TANK) {

                        // don't add just one object few times
                        for (Body o : bodies) {
                            // A body with several fixtures, like an enemy's main fixture and its
                            // sensor, is reported once per fixture, so this scan keeps one entry
                            // for each body.
                            if (o == queryBody) found = true;
                        }
                        if (!found) bodies.add(queryBody);
                    }
                }
                // Returning true keeps the AABB query going over all fixtures in the box.
                return true;
            }
        }, x - radiusX, y - radiusY, x + radiusX, y + radiusY);
        return bodies;
    }

    public ArrayList<Body> findHeroesAround(float x, float y, float radiusX, float radiusY) {
        final ArrayList<Body> heroes = new ArrayList<>();
        level.world.QueryAABB(new QueryCallback() {

            @Override
            public boolean reportFixture(Fixture fixture) {
                // Each reported fixture whose body is in the HERO category adds that body.
                queryBody = fixture.getBody();

                if (queryBody != null) {
                    CollisionCategory category = ((BodyData) queryBody.getUserData()).getCategory();
                    if (category == CollisionCategory.HERO) {
                        heroes.add(queryBody);
                    }
                }
                return true;
            }
        }, x - radiusX, y - radiusY, x + radiusX, y + radiusY);
        return heroes;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void reset() {
        // Called when the grenade goes back to its pool; it parks the body, inactive and
        // motionless, at the same (-10, 0) used by the constructors.
        userData.alive = false;
        body.setTransform(new Vector2(-10, 0), 0);
        body.setLinearVelocity(0, 0);
        body.setActive(false);
        body.setAngularVelocity(0);
    }

}
