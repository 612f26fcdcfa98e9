/*
 * Represents the player figure. A Spine skeleton shows cap and gun attachments chosen from saved
 * preferences, and during play a dynamic Box2D box handles physics. The motion methods swap the
 * animation on track 0; crouch and standUp also turn the box 90 degrees and lower it so its bottom
 * stays level. The other motions first undo that pose through raiseBody. takeHit, die and
 * resetHits manage a hit counter, a flinch window and the game-over call through the GameScreen2
 * reference. The two gun tables copy per-gun firing values into either screen type.
 */
package game.entities;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.GameScreen;
import game.GameScreen2;
import game.constants.CollisionCategory;
import game.constants.HeroState;
import game.core.Assets;
import game.core.BodyData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class Stickman extends Actor {
    public SkeletonJson skeletonLoader; //json skeleton loader
    public AnimationState animState; //holds references to animations
    public Skeleton skeleton; //actual drawable skeleton (built from skeleton data, json)
    SkeletonRenderer renderer; //renders the skeleton
    public SkeletonData skeletonData; //holds static data
    public AnimationStateData animationStateData; //initialized with the skeleton data
    /**
     * Read when the object is created, so Gdx.app must already exist before any Stickman is
     * constructed.
     */
    Preferences prefs = Gdx.app.getPreferences("StickmanData"); //load preferences


    /**
     * Counts hits since the last resetHits; the fifth hit leads to die.
     */
    public int hitCount = 0;
    /**
     * True from a hit's first action until one second later; takeHit calls made meanwhile are
     * ignored.
     */
    boolean flinching=false;

    //bones
    public Bone shootToBone;
    public Bone shootFromBone;
    /**
     * Loaded from the "cap" and "gun" preferences, defaulting to 0 when unset. gunId picks the row
     * in both gun tables.
     */
    public int capId;
    public int gunId;

    public HeroState motionState;
    public float width;
    public float height;
    public Body body;
    public float startX;
    public float startY;
    public float scale; //skeleton scale depending on screen
    public boolean dead;

    /**
     * Set only by the GameScreen2 constructor. die, takeHit and resetHits dereference it, so they
     * need an instance built that way.
     */
    GameScreen2 game;

    /**
     * Menu constructor: uses a larger scale and builds no body, so methods that move the body
     * cannot be used on it.
     */
    public Stickman(){
        scale=0.0012f;
        setupSkeleton();
    }

    /**
     * Builds the skeleton, then a body at (x, y) in GameScreen's physics world; game stays null
     * here.
     */
    public Stickman(GameScreen game, float width, float height, float x, float y){
        this.width=width;
        this.height=height;
        startX=x;
        startY=y;
        scale=0.0006f;
        loadSkeleton();
        createBody(game.physicsWorld);
    }
    /**
     * Keeps the screen reference that hit, death and ammo handling rely on, then builds the
     * skeleton and body as above.
     */
    public Stickman(GameScreen2 game, float width, float height, float x, float y){
        this.game=game;
        this.width=width;
        this.height=height;
        startX=x;
        startY=y;
        scale=0.0006f;
        loadSkeleton();
        createBody(game.world);
    }


    //if the hero is on the world map
    public void loadSkeleton(){
        capId=prefs.getInteger("cap",0);
        gunId=prefs.getInteger("gun",0);
        skeletonLoader  = new SkeletonJson(Assets.stickmanAtlas);
        //scale to meters (from pixels)
        skeletonLoader.setScale(scale);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("stickman/stickman_platform.json"));
        animationStateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);

        skeleton.updateWorldTransform();
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        animState=new AnimationState(animationStateData);
        animState.setTimeScale(1f);
        animState.setAnimation(0, "stand", true);
        animState.setAnimation(3, "eyes", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton,true);


        //bones
        shootToBone=skeleton.findBone("shoot_to");
        shootFromBone=skeleton.findBone("shoot_from");

        //slots
        skeleton.setAttachment("cap","cap_"+capId);

        // Attachment names are built from the ids; for example, gunId 3 shows "gun_3" in the "gun"
        // slot.
        skeleton.setAttachment("gun","gun_"+gunId);

    }

    @Override
    public void act(float delta) {
        // Advances the animation by the raw frame delta, then anchors the skeleton at the actor's
        // bottom centre, using the actor size rather than the width field.
        animState.update(Gdx.graphics.getDeltaTime());
        animState.apply(skeleton);
        // Update the skeleton's position
        skeleton.setPosition(getX()+getWidth()/2, getY());
        skeleton.updateWorldTransform();
        super.act(delta);
    }

    //if the hero is on the main menu - doesnt load physics box2d body and various stuff
    public void setupSkeleton(){
        // Repeats loadSkeleton step for step, at the scale set by the no-argument constructor; a
        // change to one should be made in both.
        capId=prefs.getInteger("cap",0);
        gunId=prefs.getInteger("gun",0);
        skeletonLoader  = new SkeletonJson(Assets.stickmanAtlas);
        skeletonLoader.setScale(scale);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("stickman/stickman_platform.json"));
        animationStateData = new AnimationStateData(skeletonData);

        skeleton = new Skeleton(skeletonData);

        skeleton.updateWorldTransform();
        renderer = new SkeletonRenderer();
        renderer.setPremultipliedAlpha(true);

        animState=new AnimationState(animationStateData);
        animState.setTimeScale(1f);
        animState.setAnimation(0, "stand", true);
        animState.setAnimation(3, "eyes", true);
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton,true);


        //bones
        shootToBone=skeleton.findBone("shoot_to");
        shootFromBone=skeleton.findBone("shoot_from");

        //slots
        skeleton.setAttachment("cap","cap_"+capId);

        skeleton.setAttachment("gun","gun_"+gunId);

    }
    /**
     * Builds a dynamic box of the full width and height, centred on (startX, startY).
     * fixedRotation stops the solver from turning it, so only the setTransform calls in crouch and
     * standUp rotate it.
     */
    public void createBody(World world){
        BodyData bodyData=new BodyData();
        bodyData.actor=this;
        bodyData.width=width;
        bodyData.category=CollisionCategory.HERO;

        BodyDef bodyDef=new BodyDef();
        PolygonShape shape=new PolygonShape();
        FixtureDef fixtureDef=new FixtureDef();
        bodyDef.type= BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(startX,startY);
        bodyDef.fixedRotation=true;
        body=world.createBody(bodyDef);

        //hero main body
        shape.setAsBox(width/2,height/2,new Vector2(0,0),0f);
        fixtureDef.shape=shape;
        // Category 4 is the bit that Portal's sensor mask accepts.
        fixtureDef.filter.categoryBits=4;
        fixtureDef.filter.maskBits=13307;
        // Zero restitution means the box does not bounce off what it hits.
        fixtureDef.restitution=0f;
        body.createFixture(fixtureDef);
        body.setUserData(bodyData);
        shape.dispose();


    }

    /**
     * Marks the hero dead and cancels every pending action, including an unfinished flinch. It
     * then drops the eyes track, plays death once on track 1, and calls showGameOver once the
     * death animation's length has passed.
     */
    public void die(){
        dead=true;

        clearActions();
        addAction(sequence(new Action() {
            @Override
            public boolean act(float v) {
                animState.clearTrack(3);
                animState.setAnimation(1, "death", false);
                return true;
            }
        },delay(skeleton.getData().findAnimation("death").getDuration()),new Action() {
            @Override
            public boolean act(float v) {
                game.showGameOver();
                return true;
            }
        }));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.draw((PolygonSpriteBatch) batch,skeleton);
        super.draw(batch, parentAlpha);
    }


    /**
     * Each accepted hit queues a sequence: effects and the flinch flag first, then a 1 s delay,
     * then the flag is cleared.
     */
    public void takeHit(){
        if(!flinching)
        {
            // hitCount rises immediately, but flinching only becomes true when the queued action
            // first runs in act.
            hitCount++;
            addAction(sequence(new Action() {
                @Override
                public boolean act(float v) {
                    flinching=true;
                    // Hits 1 to 4 each play their own one-shot animation on track 4, with sound
                    // unless muted and a HitEffect. For example, the third call since resetHits
                    // plays hit3.
                    if(hitCount==1)
                    {
                        animState.setAnimation(4, "hit1", false);
                        if(!game.game.soundOff)
                            game.game.hitSound.play();
                        new HitEffect(game);
                    }
                    else if(hitCount==2)
                    {
                        animState.setAnimation(4, "hit2", false);
                        if(!game.game.soundOff)
                            game.game.hitSound.play();
                        new HitEffect(game);
                    }
                    else if(hitCount==3)
                    {
                        animState.setAnimation(4, "hit3", false);
                        if(!game.game.soundOff)
                            game.game.hitSound.play();
                        new HitEffect(game);
                    }
                    else if(hitCount==4)
                    {
                        animState.setAnimation(4, "hit4", false);
                        if(!game.game.soundOff)
                            game.game.hitSound.play();
                        new HitEffect(game);
                    }
                    else if(hitCount>4 && !dead)
                    {
                        // From the fifth hit on, die runs once. Its clearActions removes this very
                        // sequence, so flinching stays true and later hits are ignored.
                        if(!game.game.soundOff)
                            game.game.hitSound.play();
                        new HitEffect(game);
                        die();
                    }
                    return true;
                }
            },delay(1), new Action() {
                @Override
                public boolean act(float v) {
                    // Closes the one-second flinch window opened by the first action of the
                    // sequence.
                    flinching=false;
                    return true;
                }
            }));


        }


    }

    /**
     * Lowers the centre by height/2 - width/2 and turns the box 90 degrees, so it lies on its side
     * with its bottom unchanged. For example, width 0.2 and height 0.6 drop the centre by 0.2.
     * When coming from UP, raiseBody first undoes that pose.
     */
    public void crouch(){
        if(motionState== HeroState.UP)
            raiseBody();
        motionState=HeroState.DOWN;
        animState.setAnimation(0,"down",false);
        body.setTransform(body.getPosition().x,body.getPosition().y-(height/2-width/2),(float)Math.PI/2);
    }

    /**
     * Clears the hit count and fades track 4 to empty with zero mix time. It also refills ammo to
     * 5; the label then reads "5 " with a trailing space.
     */
    public void resetHits(){
        hitCount=0;
        animState.setEmptyAnimation(4,0);
        game.ammo=5;
        game.ammoLabel.setText(game.ammo+" ");
    }

    /**
     * Ids outside 0 to 8 take the default. Per id, the values match applyGunStatsToGame:
     * bulletLifetime is the same in both, and bulletSpeed 3 here pairs with 2 there, 3.5 with
     * 3. Change both tables together.
     */
    public void applyGunStats(GameScreen screen){
        // Uses the gunId loaded from preferences. For example, gun 3 gives the biggest burst, 10,
        // with the shortest pause, 0.1.
        switch (gunId){
            case 0:
                screen.burstCount=3;
                screen.shotInterval=0.3f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3;
                break;
            case 1:
                screen.burstCount=4;
                screen.shotInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3;
                break;
            case 2:
                screen.burstCount=5;
                screen.shotInterval=0.3f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3;
                break;
            case 3:
                screen.burstCount=10;
                screen.shotInterval=0.3f;
                screen.burstPause=0.1f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3;
                break;
            case 4:
                screen.burstCount=3;
                screen.shotInterval=0.2f;
                screen.burstPause=0.3f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3.5f;
                break;
            case 5:
                screen.burstCount=4;
                screen.shotInterval=0.2f;
                screen.burstPause=0.3f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3.5f;
                break;
            case 6:
                screen.burstCount=10;
                screen.shotInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3.5f;
                break;
            case 7:
                screen.burstCount=5;
                screen.shotInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=0.8f;
                screen.bulletSpeed=3.5f;
                break;
            case 8:
                screen.burstCount=3;
                screen.shotInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3;
                break;
            default:
                screen.burstCount=5;
                screen.shotInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3.5f;
                break;

        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Plain local-coordinate bounds test against the actor size.
        if ((touchable && getTouchable() != Touchable.enabled)) return null;
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    /**
     * Same rows as applyGunStats but written to GameScreen2, with burstInterval taking the value
     * that shotInterval gets there, and bullet speeds one step lower.
     */
    public void applyGunStatsToGame(GameScreen2 screen){
        // For example, gunId 5 sets 4 shots, interval 0.2, pause 0.3, lifetime 1 and speed 3; ids
        // outside 0 to 8 fall to the default row.
        switch (gunId){
            case 0:
                screen.burstCount=3;
                screen.burstInterval=0.3f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=2f;
                break;
            case 1:
                screen.burstCount=4;
                screen.burstInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=2f;
                break;
            case 2:
                screen.burstCount=5;
                screen.burstInterval=0.3f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=2f;
                break;
            case 3:
                screen.burstCount=10;
                screen.burstInterval=0.3f;
                screen.burstPause=0.1f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=2f;
                break;
            case 4:
                screen.burstCount=3;
                screen.burstInterval=0.2f;
                screen.burstPause=0.3f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3f;
                break;
            case 5:
                screen.burstCount=4;
                screen.burstInterval=0.2f;
                screen.burstPause=0.3f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3f;
                break;
            case 6:
                screen.burstCount=10;
                screen.burstInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1f;
                screen.bulletSpeed=3f;
                break;
            case 7:
                screen.burstCount=5;
                screen.burstInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=0.8f;
                screen.bulletSpeed=3f;
                break;
            case 8:
                screen.burstCount=3;
                screen.burstInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=2f;
                break;
            default:
                screen.burstCount=5;
                screen.burstInterval=0.2f;
                screen.burstPause=0.5f;
                screen.bulletLifetime=1.2f;
                screen.bulletSpeed=3f;
                break;
        }
    }

    /**
     * Restores the upright box if the hero is crouched or in the UP pose, then plays jump once on
     * track 0; no force is applied here.
     */
    public void jump(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        motionState=HeroState.JUMPING;
        animState.setAnimation(0, "jump", false);
    }

    /**
     * Facing left means a negative X scale. The flip happens only while the scale is positive, so
     * repeated calls leave it at -1.
     */
    public void runLeft(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()>0)
        { skeleton.setScaleX(-1);}
        motionState= HeroState.RUNNING_LEFT;
        animState.setAnimation(0, "run", true);
    }

    /**
     * Same as runLeft, but with the run_and_down animation and state.
     */
    public void runLeftDown(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()>0)
        {  skeleton.setScaleX(-1);}
        motionState= HeroState.RUNNING_LEFT_AND_DOWN;
        animState.setAnimation(0, "run_and_down", true);
    }

    /**
     * Same as runLeft, but with the run_and_up animation and state.
     */
    public void runLeftUp(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()>0)
        {  skeleton.setScaleX(-1);}
        motionState= HeroState.RUNNING_LEFT_AND_UP;
        animState.setAnimation(0, "run_and_up", true);
    }

    /**
     * Facing right restores scale 1, flipping only when the skeleton currently faces left.
     */
    public void runRight(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()<0)
        {  skeleton.setScaleX(1);}
        motionState= HeroState.RUNNING_RIGHT;
        animState.setAnimation(0, "run", true);
    }

    /**
     * Mirror of runLeftDown, facing right.
     */
    public void runRightDown(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()<0)
        {  skeleton.setScaleX(1);}
        motionState= HeroState.RUNNING_RIGHT_AND_DOWN;
        animState.setAnimation(0, "run_and_down", true);
    }

    /**
     * Mirror of runLeftUp, facing right.
     */
    public void runRightUp(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        if(skeleton.getScaleX()<0)
        {  skeleton.setScaleX(1);}
        motionState= HeroState.RUNNING_RIGHT_AND_UP;
        animState.setAnimation(0, "run_and_up", true);
    }


    /**
     * Undoes a sideways pose first, then loops the stand animation on track 0.
     */
    public void stand(){
        if(motionState== HeroState.UP || motionState== HeroState.DOWN)
            raiseBody();
        motionState=HeroState.STANDING;
        animState.setAnimation(0, "stand", true);
    }

    /**
     * Reverses the lowering done by crouch or standUp and sets the angle back to 0. It should only
     * follow one of those, or it lifts an upright box by height/2 - width/2.
     */
    public void raiseBody(){
        body.setTransform(body.getPosition().x,body.getPosition().y+(height/2-width/2),0);
    }

    /**
     * Ends in the same sideways, lowered pose as crouch; only the UP state and the "up" animation
     * differ.
     */
    public void standUp(){
        if(motionState== HeroState.DOWN)
            raiseBody();
        motionState=HeroState.UP;
        animState.setAnimation(0,"up",false);
        body.setTransform(body.getPosition().x,body.getPosition().y-(height/2-width/2),(float)Math.PI/2);
    }
}
