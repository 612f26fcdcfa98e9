/*
 * Lists twelve states: falling, jumping, standing, running in each direction, up, down and dead.
 */
package game.constants;

public enum HeroState {
    FALLING,
    JUMPING,
    STANDING,
    RUNNING_RIGHT,
    RUNNING_RIGHT_AND_UP,
    RUNNING_RIGHT_AND_DOWN,
    RUNNING_LEFT,
    RUNNING_LEFT_AND_UP,
    RUNNING_LEFT_AND_DOWN,
    UP,
    DOWN,
    DEAD
}
