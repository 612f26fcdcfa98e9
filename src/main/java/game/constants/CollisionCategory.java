/*
 * Names the kinds of game object; the entities here store one as their BodyData category.
 */
package game.constants;

public enum CollisionCategory {
    GROUND,
    PLATFORM,
    ENEMY,
    HERO,
    HERO_PLANE,
    TANK,
    GRENADE,
    ENEMY_PLANE,
    ENEMY_BOMB,
    BOX,
    MINE,
    FINISH,
    ENEMY_BOSS,
    PORTAL,
    BULLET,
    ENEMY_BULLET
}
