package game.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.constants.CollisionCategory;

/**
 * User data of every Box2D body: what it is, the actor drawn for it and its state.
 */
public class BodyData {
    public CollisionCategory category;
    public Actor actor;
    public float width, height;
    public Vector2 velocity;
    /** False until set; the screens remove a body or pooled object once it is false again. */
    public boolean alive;

    public Actor getActor() {
        return actor;
    }

    public CollisionCategory getCategory() {
        return category;
    }
}
