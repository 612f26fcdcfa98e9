/*
 * The libGDX Game at the root of the program. create() sets up the shared batches and fonts, loads
 * every atlas, the music and the sound effects, and then opens ShopScreen. Screens get this object
 * and read its public fields, so it matters that the ShopScreen is built last, after every field
 * is set.
 */
package game.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import game.ShopScreen;

/**
 * The game: holds the shared batches, fonts, sounds and settings, and opens the shop first.
 */
public class AudioManager extends Game {
    /** HUD unit in pixels: screen height / 30. */
    public static float unit;
    /** World-sized unit for projectiles; a bullet is one unitSize wide. */
    public static float unitSize = 0.05f;
    public static final float WORLD_WIDTH = 8f;
    /**
     * This gives a 16:9 view 8 units wide and 4.5 units high.
     */
    public static final float WORLD_HEIGHT = WORLD_WIDTH * 9 / 16;
    /** Height where the hero plane enters the view. */
    public static float spawnY = 4f;

    public boolean soundOff;
    public SpriteBatch batch;
    public PolygonSpriteBatch worldBatch;
    public Label.LabelStyle font;
    public BitmapFont toastFont;
    public AdManager adManager;
    public int levelCount;

    public Music music;
    public Sound jumpSound, shootSound, swooshSound, hitSound, coinSound, clickSound, deathSound,
            grenadeSound, winSound, explosionSound, explosion3Sound;

    @Override
    public void create() {
        // getHeight() returns an int, so the division drops the remainder: a 720-pixel window
        // gives 24, and a 725-pixel one also gives 24.
        unit = Gdx.graphics.getHeight() / 30;
        batch = new SpriteBatch();
        worldBatch = new PolygonSpriteBatch();
        toastFont = new BitmapFont();
        font = new Label.LabelStyle(toastFont, Color.WHITE);
        Assets.load();
        // Looping is set here, but playback is not started in this method.
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.wav"));
        music.setLooping(true);
        jumpSound = sound("jump");
        shootSound = sound("shoot");
        swooshSound = sound("swoosh");
        hitSound = sound("hit");
        coinSound = sound("coin");
        clickSound = sound("click");
        deathSound = sound("death");
        grenadeSound = sound("grenade");
        winSound = sound("win");
        explosionSound = sound("explosion");
        explosion3Sound = sound("explosion3");
        // The tests open level numbers 1 through 15.
        levelCount = 15;
        setScreen(new ShopScreen(this, new GameAssets()));
    }

    /**
     * Builds the path from the name, so "jump" reads sounds/jump.wav from internal files.
     */
    private Sound sound(String name) {
        return Gdx.audio.newSound(Gdx.files.internal("sounds/" + name + ".wav"));
    }
}
