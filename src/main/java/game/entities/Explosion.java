/*
 * A self-removing Spine actor that plays the one-shot "boom" animation, and the explosion sound
 * unless sound is off. Two constructors do the same setup for the two screen types. On creation it
 * queues a delay equal to the animation's length followed by removal from its stage, so callers
 * only position it and add it. Each frame act advances and places the skeleton, and draw renders
 * it.
 */
package game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.GameScreen;
import game.GameScreen2;
import game.core.Assets;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Explosion extends Actor {
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    public AnimationState animationState;
    public Explosion(GameScreen game) {
        SkeletonJson json = new SkeletonJson(Assets.boomAtlas);
        // Skeleton units are multiplied by 0.001 on load, so 100 units in the file become 0.1
        // world units.
        json.setScale(0.001f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("boom/boom.json"));
        skeleton=new Skeleton(skeletonData);
        AnimationStateData asd=new AnimationStateData(skeletonData);
        // Only an initial placement; act overwrites it with the actor's position on every frame.
        skeleton.setPosition(-100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        // Not looping, so after the animation ends the skeleton holds its last pose until the
        // actor is removed.
        animationState.setAnimation(0,"boom",false);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);

        // remove the actor once the animation has played
        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom").getDuration()),Actions.removeActor()));
        // The sound plays once, during construction, not when the actor is added to a stage.
        if(!game.game.soundOff) game.game.explosionSound.play();

    }
    /**
     * Same setup step for step as the GameScreen constructor; only the parameter's screen type
     * differs.
     */
    public Explosion(GameScreen2 game) {
        SkeletonJson json = new SkeletonJson(Assets.boomAtlas);
        json.setScale(0.001f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("boom/boom.json"));
        skeleton=new Skeleton(skeletonData);
        AnimationStateData asd=new AnimationStateData(skeletonData);
        skeleton.setPosition(-100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        animationState.setAnimation(0,"boom",false);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);

        // The delay uses the boom animation's duration, so the actor is removed as the animation
        // finishes.
        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom").getDuration()),Actions.removeActor()));
        if(!game.game.soundOff) game.game.explosionSound.play();

    }
    @Override
    public void act(float delta) {
        // Uses the real frame delta from Gdx.graphics rather than the delta passed in.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // Width is never set here, so it stays 0 and the skeleton sits exactly at the actor's x, y
        // unless a caller gives it a size.
        skeleton.setPosition(this.getX()+this.getWidth()/2,this.getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The stage must draw with a PolygonSpriteBatch, otherwise this cast throws
        // ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch,skeleton);

        super.draw(batch, parentAlpha);
    }
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // At the default 0 by 0 size no point satisfies x < width, so this returns null and the
        // explosion never captures input unless it is given a size.
        return (touchable && getTouchable() != Touchable.enabled) ||!(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight()) ? null:this;
    }
}
