/*
 * Draws the grenade icon as a sprite filling the actor's bounds, tinted by its colour and the
 * parent alpha.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import game.core.Assets;

public class GrenadeIcon extends Actor {

    TextureRegion[] regions;
    Sprite sprite;

    public GrenadeIcon() {
        // Has room for 100 regions, but only slot 0 is filled, and both the constructor and
        // refreshSprite build the sprite from that slot.
        regions = new TextureRegion[100];
        regions[0] = Assets.atlas.findRegion("grenade_icon");
        sprite = new Sprite(regions[0]);
    }

    public void refreshSprite() {
        // Builds a fresh Sprite from slot 0.
        sprite = new Sprite(regions[0]);
    }

    @Override
    public void draw(Batch batch, float p) {
        super.draw(batch, p);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * p);
        // Unlike Grenade, the sprite is drawn at the actor's own position with no offset.
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }
}
