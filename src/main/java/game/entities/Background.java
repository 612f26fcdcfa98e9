/*
 * Draws one background sprite, stretched to the actor's bounds and tinted by its color. The
 * constructor starts with region "background1", and setBackground swaps in another region of the
 * shared background atlas for the next draw.
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import game.core.Assets;

public class Background extends Actor {

    Sprite background;

    public Background() {
        background = new Sprite(Assets.backgroundAtlas.findRegion("background1"));
    }

    /**
     * Maps 0 to 3 onto "background1" to "background4", and any other value, including negatives,
     * falls back to "background1", so setBackground(2) shows "background3" and setBackground(7)
     * shows "background1".
     */
    public void setBackground(int i) {


        switch(i){
            case 0:
                background = new Sprite(Assets.backgroundAtlas.findRegion("background1"));
                break;
            case 1:
                background = new Sprite(Assets.backgroundAtlas.findRegion("background2"));
                break;
            case 2:
                background = new Sprite(Assets.backgroundAtlas.findRegion("background3"));
                break;
            case 3:
                background = new Sprite(Assets.backgroundAtlas.findRegion("background4"));
                break;
            default:
                background = new Sprite(Assets.backgroundAtlas.findRegion("background1"));
                break;
        }

    }



    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        // Multiplying alpha by parentAlpha lets a fading parent group fade this sprite with it.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(background, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    @Override
    public Actor hit (float x, float y, boolean touchable) {
        // Written as !(x >= 0) rather than x < 0 so that a NaN coordinate also misses.
        return ((touchable && getTouchable() != Touchable.enabled) || !(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight())) ? null : this;
    }

}
