/*
 * Draws region background1 of the background atlas through ButtonActor's drawing.
 */
package game.entities;

import game.core.Assets;

/**
 * The shop's backdrop.
 */
public class BackgroundActor extends ButtonActor {
    public BackgroundActor() {
        super(Assets.backgroundAtlas.findRegion("background1"));
    }
}
