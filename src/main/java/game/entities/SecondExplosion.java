/*
 * Follows the same self-removing pattern as Explosion, but with the "boom2" skeleton at a larger
 * scale. It plays the animation once and plays the explosion sound unless sound is off. It removes
 * itself from its stage once the animation's duration has passed. Tank.die spawns one at the
 * tank's centre.
 */
package game.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.GameScreen2;
import game.core.Assets;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SecondExplosion extends Actor {
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    public AnimationState animationState;
    public SecondExplosion(GameScreen2 game) {
        SkeletonJson json = new SkeletonJson(Assets.boom2Atlas);
        // Skeleton units are multiplied by 0.0015 on load, so 100 units in the file become 0.15
        // world units.
        json.setScale(0.0015f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("boom2/boom2.json"));
        AnimationStateData asd=new AnimationStateData(skeletonData);
        skeleton=new Skeleton(skeletonData);

        skeleton.setPosition(-100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        // Plays boom2 once on track 0; the name must exist in this skeleton data or setAnimation
        // throws.
        animationState.setAnimation(0,"boom2",false);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);

        // Removal is timed from the same animation's duration, so the actor leaves the stage as
        // the animation ends.
        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom2").getDuration()),Actions.removeActor()));
        if(!game.game.soundOff) game.game.explosionSound.play();

    }
    @Override
    public void act(float delta) {
        // Uses the real frame delta from Gdx.graphics rather than the delta passed in.
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // Anchored at the actor's bottom centre, which with the default width of 0 is the actor's
        // own position.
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
        // At the default 0 by 0 size no point satisfies x < width, so this returns null.
        return (touchable && getTouchable() != Touchable.enabled) ||!(x >= 0) || !(x < getWidth()) || !(y >= 0) || !(y < getHeight()) ? null:this;
    }
}
