package game.core;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The UI skin: the touchpad's background and knob.
 */
public class GameAssets extends Skin {
    public GameAssets() {
        super(new TextureAtlas("atlas/skin.atlas"));
    }
}
