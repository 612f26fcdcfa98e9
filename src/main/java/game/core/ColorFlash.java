package game.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Turns a colour to the flash colour over "in" seconds, then back to where it started over "out".
 */
public class ColorFlash extends Action {
    final Color color, flash, start = new Color();
    final float in, out;
    float time = -1;

    public ColorFlash(Color color, Color flash, float in, float out) {
        this.color = color;
        this.flash = flash;
        this.in = in;
        this.out = out;
    }

    @Override
    public boolean act(float delta) {
        if (time < 0) {
            start.set(color);
            time = 0;
        }
        time += delta;
        if (time < in) {
            color.set(start).lerp(flash, time / in);
        } else if (time < in + out) {
            color.set(flash).lerp(start, (time - in) / out);
        } else {
            color.set(start);
            return true;
        }
        return false;
    }
}
