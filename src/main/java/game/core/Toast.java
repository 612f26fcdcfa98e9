/*
 * Toasts are made through ToastConfig.create, and all toasts from one config share its font and
 * its single SpriteBatch. The caller runs update each frame and drops the toast once it returns
 * false. Each update counts the time down first, then draws the message centred across the full
 * screen width at a sixth of the screen height.
 */
package game.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A short message drawn at the bottom of the screen for a while.
 */
public class Toast {
    public enum ToastLength {
        SHORT(2f);

        final float seconds;

        ToastLength(float seconds) {
            this.seconds = seconds;
        }
    }

    final ToastConfig config;
    final String message;
    float timeLeft;

    Toast(ToastConfig config, String message, ToastLength length) {
        this.config = config;
        this.message = message;
        this.timeLeft = length.seconds;
    }

    /**
     * Draws the message; returns true while it still shows and false once its time is over.
     */
    public boolean update(float delta) {
        timeLeft -= delta;
        // A SHORT toast lasts 2 s, roughly 120 frames at 60 a second, and the frame that brings
        // the time to zero or below draws nothing.
        if (timeLeft <= 0) return false;
        SpriteBatch batch = config.batch;
        // The projection is reset to window pixels on every call, so a change of window size shows
        // up on the next frame.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.begin();
        // Halign 1 centres the text within the full target width, and wrapping is off.
        config.font.draw(batch, message, 0, Gdx.graphics.getHeight() / 6f, Gdx.graphics.getWidth(), 1, false);
        batch.end();
        return true;
    }

    public static class ToastConfig {
        final BitmapFont font;
        final SpriteBatch batch = new SpriteBatch();

        ToastConfig(BitmapFont font) {
            this.font = font;
        }

        public Toast create(String message, ToastLength length) {
            return new Toast(this, message, length);
        }

        public static class ToastConfigBuilder {
            BitmapFont font;

            public ToastConfigBuilder font(BitmapFont font) {
                this.font = font;
                return this;
            }

            public ToastConfig build() {
                return new ToastConfig(font);
            }
        }
    }
}
