package game;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Array;

import java.nio.IntBuffer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

import game.ads.AdStandIn;
import game.core.AudioManager;

/**
 * Runs the real game headlessly: the headless backend, a GL that accepts every shader, a fixed
 * frame time, and preferences under target/test-home (surefire sets user.home).
 */
public abstract class GameTest {
    protected static final float FRAME = 1 / 60f;
    protected AudioManager game;
    protected Preferences prefs;

    @BeforeAll
    static void startGdx() {
        if (Gdx.app != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        config.preferencesDirectory = "prefs";
        new HeadlessApplication(new ApplicationAdapter() {}, config);
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, (int) i.getArgument(1) == GL20.GL_LINK_STATUS ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(1280);
        when(graphics.getHeight()).thenReturn(720);
        when(graphics.getBackBufferWidth()).thenReturn(1280);
        when(graphics.getBackBufferHeight()).thenReturn(720);
        when(graphics.getDeltaTime()).thenReturn(FRAME);
        Gdx.graphics = graphics;
    }

    @BeforeEach
    void startGame() {
        prefs = Gdx.app.getPreferences("StickmanData");
        prefs.clear();
        prefs.flush();
        restart();
    }

    /** Starts the game anew, as the launcher does, on the saved preferences. */
    protected void restart() {
        game = new AudioManager();
        game.adManager = new AdStandIn();
        game.create();
    }

    /** Renders the current screen for the given number of seconds. */
    protected void play(float seconds) {
        for (int i = 0; i < seconds / FRAME; i++) game.render();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Screen> T screen() {
        return (T) game.getScreen();
    }

    /** The actors of a type on a stage, in the order they were added. */
    @SuppressWarnings("unchecked")
    protected static <T extends Actor> Array<T> all(Stage stage, Class<T> type) {
        Array<T> found = new Array<>();
        for (Actor a : stage.getActors()) if (type.isInstance(a)) found.add((T) a);
        return found;
    }

    /** Presses an actor with the mouse and holds it for the given seconds before letting go. */
    protected void press(Actor actor, float seconds) {
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        play(seconds);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Drags an actor by its centre the given number of pixels to the right and up. */
    protected void drag(Actor actor, float dx, float dy) {
        Stage stage = actor.getStage();
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchDragged((int) (p.x + dx), (int) (p.y - dy), 0);
        play(.05f);
        stage.touchDragged((int) (p.x + dx), (int) (p.y - dy), 0);
    }

    /** Lets go of a drag started by {@link #drag}. */
    protected void release(Stage stage) {
        stage.touchUp(0, 0, 0, 0);
    }

    /** Holds the touchpad's knob off centre by the given pixels for the given seconds. */
    protected void stick(Stage hud, float dx, float dy, float seconds) {
        Touchpad pad = all(hud, Touchpad.class).first();
        Vector2 p = hud.stageToScreenCoordinates(pad.localToStageCoordinates(new Vector2(pad.getWidth() / 2, pad.getHeight() / 2)));
        hud.touchDown((int) p.x, (int) p.y, 1, 0);
        hud.touchDragged((int) (p.x + dx), (int) (p.y - dy), 1);
        play(seconds);
        hud.touchUp((int) (p.x + dx), (int) (p.y - dy), 1, 0);
    }

    protected void press(Actor actor) {
        press(actor, 0);
    }
}
