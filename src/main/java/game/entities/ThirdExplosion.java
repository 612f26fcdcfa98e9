/*
 * Another self-removing Spine explosion. It plays the "boom2" animation from the boom3 data once,
 * with its own explosion3Sound unless sound is off. It removes itself when the animation's
 * duration has passed. Unlike the other explosions, it draws one actor-height below the actor.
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

public class ThirdExplosion extends Actor {
    SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    public AnimationState animationState;
    public ThirdExplosion(GameScreen2 game) {
        SkeletonJson json = new SkeletonJson(Assets.boom3Atlas);
        // The smallest scale of the explosion actors: 100 skeleton units become 0.02 world units.
        json.setScale(0.0002f);
        skeletonData= json.readSkeletonData(Gdx.files.internal("boom3/boom3.json"));
        AnimationStateData asd=new AnimationStateData(skeletonData);
        skeleton=new Skeleton(skeletonData);

        skeleton.setPosition(-100,100);
        skeleton.updateWorldTransform();
        renderer=new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);
        animationState=new AnimationState(asd);
        animationState.setTimeScale(1);
        // Plays the animation named boom2 from the boom3 data once; setAnimation throws if that
        // name is missing.
        animationState.setAnimation(0,"boom2",false);
        SkeletonBounds skeletonBounds=new SkeletonBounds();
        skeletonBounds.update(skeleton,true);

        addAction(Actions.sequence(Actions.delay(skeleton.getData().findAnimation("boom2").getDuration()),Actions.removeActor()));
        // Plays explosion3Sound rather than the explosionSound used by the other explosions.
        if(!game.game.soundOff) game.game.explosion3Sound.play();

    }
    @Override
    public void act(float delta) {
        animationState.update(Gdx.graphics.getDeltaTime());
        animationState.apply(skeleton);
        // The skeleton is placed one actor-height below the bottom edge; at the default height of
        // 0 this is just the actor's position.
        skeleton.setPosition(this.getX()+this.getWidth()/2,this.getY()-this.getHeight());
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
