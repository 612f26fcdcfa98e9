/*
 * A sensor platform drawn as the "ez" atlas sprite stretched over its bounds. Its static Box2D
 * body is built from a rectangular map object, and the constructor calls setupBody before setSize
 * because setupBody fills bounds.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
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

public class Platform extends Actor {
    Rectangle bounds;
    MapObject mapObject;
    GameScreen2 game;
    Sprite sprite;
    public Platform(GameScreen2 game, MapObject mapObject) {
        this.game=game;
        this.mapObject = mapObject;
        sprite = new Sprite(Assets.gameAtlas.findRegion("ez"));
        setupBody();

        setSize(bounds.getWidth(),bounds.getHeight());
    }

    public void setupBody() {
        RectangleMapObject rectangleMapObject = (RectangleMapObject) mapObject;
        bounds = rectangleMapObject.getRectangle();
        // Width and height go to world units here (÷720), and x and y are scaled at use. A 720 ×
        // 72 rectangle at (0, 720) yields a 1 × 0.1 body centered at (0.5, 1.05).
        bounds.setSize(bounds.getWidth()/720, bounds.getHeight()/720);
        bodyData.category = CollisionCategory.PLATFORM;
        bodyData.width = bounds.getWidth();
        bodyData.height = bounds.getHeight();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(((bounds.getX()/720+bounds.getWidth()/2)),(bounds.getY()/720+bounds.getHeight()/2));
        body = game.world.createBody(bodyDef);

        shape.setAsBox(bounds.getWidth()/2,bounds.getHeight()/2);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 32;
        // 404 is 256 + 128 + 16 + 4, so this sensor pairs only with categories holding one of
        // those bits whose own mask includes 32.
        fixtureDef.filter.maskBits = 404;
        fixtureDef.isSensor=true;
        bodyData.actor = this;
        body.setUserData(bodyData);

        body.createFixture(fixtureDef);
        // createFixture keeps its own copy of the shape, so the native shape can be freed once the
        // fixture exists.
        shape.dispose();

    }
    FixtureDef fixtureDef = new FixtureDef();
    PolygonShape shape = new PolygonShape();
    BodyData bodyData = new BodyData();
    BodyDef bodyDef = new BodyDef();
    Body body;
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // Alpha is scaled by parentAlpha so the platform fades with its parent group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
