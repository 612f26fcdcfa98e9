package game;

import org.junit.jupiter.api.Test;

class SmokeTest extends GameTest {
    @Test
    void everyScreenOpens() {
        play(0.5f);
        new LevelScreen(game, new game.core.GameAssets()).start();
        play(1);
        for (int i = 1; i <= 15; i++) {
            new LevelScreen(game, new game.core.GameAssets(), i).start();
            play(2);
        }
        game.setScreen(new ButtonLayoutScreen(game, new game.core.GameAssets()));
        play(0.5f);
    }
}
