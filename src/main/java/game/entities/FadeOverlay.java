package game.entities;

import com.badlogic.gdx.graphics.Color;

import game.core.Assets;

/**
 * A rectangle filled with one colour; its alpha follows its actions.
 */
public class FadeOverlay extends ButtonActor {
    public FadeOverlay(float x, float y, float width, float height, Color color) {
        super(Assets.atlas.findRegion("white"));
        setBounds(x, y, width, height);
        setColor(color);
    }
}
