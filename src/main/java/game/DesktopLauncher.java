/*
 * Starts the desktop build: it makes the game object, sets an AdStandIn as its ad manager before
 * the application starts, and runs it in a 1280x720 window capped at 60 foreground frames a
 * second.
 */
package game;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import game.ads.AdStandIn;
import game.core.AudioManager;

/**
 * The desktop start: a 1280x720 window running the game with the ad stand-in.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        AudioManager game = new AudioManager();
        game.adManager = new AdStandIn();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Stickman Shooter");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(game, config);
    }
}
