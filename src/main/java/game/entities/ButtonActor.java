/*
 * An actor that stretches one Sprite over its bounds, using its origin, scale and rotation, and
 * tints it with its colour times the parent's alpha. Subclasses pass in their own region. The
 * setter methods replace the sprite with another named region of the UI atlas, and several setters
 * share a picture: setShootIcon and initTarget both give "shoot", and setBombIcon and setupBomb
 * both give "bomb".
 */
package game.entities;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.core.Assets;

/**
 * On-screen button drawn from one region of the UI atlas; each icon method picks its picture.
 */
public class ButtonActor extends Actor {
    /**
     * Every icon setter replaces the whole sprite. The actor's size stays as it was, so a new
     * picture stretches to the current bounds.
     */
    Sprite sprite;

    public ButtonActor() {
        this(Assets.atlas.findRegion("play"));
    }

    protected ButtonActor(TextureRegion region) {
        sprite = new Sprite(region);
    }

    void setIcon(String name) {
        sprite = new Sprite(Assets.atlas.findRegion(name));
    }

    public void setShootIcon() { setIcon("shoot"); }
    public void setGrenadeIcon() { setIcon("grenade_button"); }
    public void setJumpIcon() { setIcon("jump"); }
    public void setBombIcon() { setIcon("bomb"); }
    public void setBoxIcon() { setIcon("box"); }
    public void setTargetIcon() { setIcon("target"); }
    public void setPauseIcon() { setIcon("pause"); }
    public void setSoundOnIcon() { setIcon("sound_on"); }
    public void setSoundOffIcon() { setIcon("sound_off"); }
    public void setHomeIcon() { setIcon("home"); }
    public void setContinueIcon() { setIcon("continue"); }
    public void setResumeIcon() { setIcon("resume"); }
    public void setReplayIcon() { setIcon("replay"); }
    public void setupAd() { setIcon("ad"); }
    public void setupReset() { setIcon("reset"); }
    public void setupPlay() { setIcon("play"); }
    public void setupShop() { setIcon("shop"); }
    public void setupBomb() { setIcon("bomb"); }
    public void setupBox() { setIcon("box"); }
    public void setupSoundOn() { setIcon("sound_on"); }
    public void setupSoundOff() { setIcon("sound_off"); }
    public void setupUnlock() { setIcon("unlock"); }
    public void setupBack() { setIcon("back"); }
    public void initTarget() { setIcon("shoot"); }
    public void initGrenade() { setIcon("grenade_button"); }
    public void initJump() { setIcon("jump"); }
    public void initLeftHandle() { setIcon("grow"); }
    public void initRightHandle() { setIcon("shrink"); }
    public void initSave() { setIcon("save"); }
    public void initReset() { setIcon("reset"); }
    public void initPlay() { setIcon("play"); }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The colour's alpha is multiplied by parentAlpha, so fading a parent group also fades the
        // button.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // Draws the sprite as a plain TextureRegion at the actor's geometry, so the sprite's own
        // position, size and colour are ignored.
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
