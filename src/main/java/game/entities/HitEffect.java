package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.GameScreen2;

/**
 * A short red flash over the level's HUD when the stickman is hit; it removes itself.
 */
public class HitEffect extends FadeOverlay {
    public HitEffect(GameScreen2 screen) {
        super(0, 0, screen.hudStage.getWidth(), screen.hudStage.getHeight(), Color.RED);
        getColor().a = .4f;
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeOut(.3f), Actions.removeActor()));
        screen.hudStage.addActor(this);
    }
}
