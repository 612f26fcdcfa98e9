/*
 * Lets the player arrange the on-screen controls and store the result in the "StickmanData"
 * preferences. The touchpad and the target, grenade and jump buttons can each be dragged on the UI
 * stage and resized with a pair of handles above them. The constructor builds everything through
 * setupLayout, which must run in a set order: the touchpad, then the menu buttons and hint label,
 * then the three action buttons (whose restoreLayout call also places the touchpad), and the
 * handles last because they are positioned from the finished controls. One stage-level listener
 * picks the touched control by its actor name and moves it together with its handles. Save writes
 * positions and widths, play writes the same keys and opens the shop screen, and reset restores
 * the default geometry without writing anything.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import game.entities.ButtonActor;
import game.core.AudioManager;
import game.core.GameAssets;

/**
 * Holds two stages that share the game's batch: a world stage behind a tiled map background and a
 * UI stage that holds every control, handle and label.
 */
public class ButtonLayoutScreen implements Screen {
    /**
     * The three draggable action buttons in creation order: target, grenade, jump. The touchpad
     * and the menu buttons are not in this array.
     */
    public final Array<ButtonActor> buttons;

    /**
     * Read by restoreLayout and written by the save and play handlers. The put calls only change
     * the in-memory store until flush() runs.
     */
    Preferences prefs;
    /**
     * Drag state. selectedActor is the control being moved, or null outside a drag; leftHandle and
     * rightHandle are the grow and shrink handles that follow it.
     */
    Actor selectedActor, rightHandle, leftHandle;
    /**
     * Created in createMenuButtons. The save, reset and drag-release handlers replace its text.
     */
    Label hintLabel;
    String selectedName;
    /**
     * Holds the target size last set by restoreLayout or reset. Resizing through the handles
     * changes only the actor, so this field keeps its earlier value.
     */
    float targetSize;

    private Touchpad touchpad;
    /**
     * All three touchpad values are still zero when createTouchpad runs, so the touchpad gets its
     * real bounds only in restoreLayout.
     */
    float touchpadX, touchpadY;
    private Touchpad.TouchpadStyle touchpadStyle;
    float touchpadSize;

    /**
     * Topmost UI actor under the latest touch-down. It is read only inside that same touchDown
     * call.
     */
    Actor hitActor;

    ButtonActor playButton;

    /**
     * Grenade and jump positions and sizes follow the same rule as the target values: they are set
     * by restoreLayout and reset, not by dragging or the handles.
     */
    ButtonActor grenadeButton;
    float grenadeX;
    ButtonActor jumpButton;
    float jumpX, jumpY;
    float jumpSize;

    float grenadeY, grenadeSize;

    /**
     * Each control has a left handle that scales it up by 1.1 per tap and a right handle that
     * scales it down by 1.1 per tap.
     */
    ButtonActor grenadeRightHandle;
    ButtonActor jumpRightHandle;
    ButtonActor targetRightHandle, touchpadRightHandle, saveButton;
    ButtonActor grenadeLeftHandle, jumpLeftHandle, targetLeftHandle;
    ButtonActor touchpadLeftHandle, resetButton;

    ButtonActor targetButton;
    float targetX, targetY;
    /**
     * Passed-in game object. It supplies the shared batch, the font, the music flag and player,
     * and setScreen.
     */
    AudioManager game;
    GameAssets assets;
    /**
     * Keeps the AudioManager world size visible and extends it along one axis to fill the window.
     */
    ExtendViewport viewport;
    public Stage worldStage;
    /**
     * Uses a ScreenViewport, so its units are pixels, and all control geometry is measured in
     * AudioManager.unit steps of that pixel space.
     */
    Stage uiStage;
    /**
     * The UI stage is added first, so it gets each input event before the world stage.
     */
    InputMultiplexer inputMultiplexer;
    private TmxMapLoader mapLoader;
    private TiledMap map;
    private OrthogonalTiledMapRenderer mapRenderer;


    public ButtonLayoutScreen(final AudioManager game, GameAssets assets) {
        buttons = new Array<>();
        // restoreLayout reads from this store, and the save and play handlers write the same
        // twelve keys to it.
        prefs = Gdx.app.getPreferences("StickmanData");
        this.game = game;
        this.assets = assets;
        viewport = new ExtendViewport(AudioManager.WORLD_WIDTH, AudioManager.WORLD_HEIGHT);
        // Both stages draw with game.batch. A Stage given a batch does not own it, so disposing
        // the stages leaves the batch alive.
        worldStage = new Stage(viewport, game.batch);
        uiStage = new Stage(new ScreenViewport(), game.batch);
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(uiStage);
        inputMultiplexer.addProcessor(worldStage);
        // Input is routed here rather than in show(), so this screen receives touches from
        // construction on.
        Gdx.input.setInputProcessor(inputMultiplexer);
        mapLoader = new TmxMapLoader();
        map = mapLoader.load("tilesets/main_menu.tmx");
        // With a unit scale of 1/720, 720 map pixels span one world unit.
        mapRenderer = new OrthogonalTiledMapRenderer(map, 1 / 720f);

        // Must run before addDragListener, whose handlers refer to the touchpad, buttons and
        // handles that setupLayout creates.
        setupLayout();
        addDragListener();
        // Starts the warm-up chain, which only prints to standard output.
        warmUpStart();
    }

    /**
     * Builds eight handles, one left and one right per control, each 2 units square and sitting
     * one unit above the control's top edge. The left handle spans from 3 units to 1 unit left of
     * the control's centre, and the right handle from 1 to 3 units right of it. Example with unit
     * 24 and a 192-wide target at x 100: the centre is 196, the left handle sits at x 124, the
     * right at 220, and both sit 216 above the target's y.
     */
    public void createHandles() {
        //addLeftHandle actor
        targetLeftHandle = new ButtonActor();
        targetLeftHandle.initLeftHandle();
        targetLeftHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        targetLeftHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 - AudioManager.unit * 3, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
        uiStage.addActor(targetLeftHandle);
        // setSize keeps the bottom-left corner fixed, so each tap grows the control up and to the
        // right. Both handles are then moved to stay centred above the new top edge.
        targetLeftHandle.addListener(new InputListener() {
                                         @Override
                                         public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                             targetButton.setSize(targetButton.getWidth() * 1.1f, targetButton.getHeight() * 1.1f);
                                             targetLeftHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 - AudioManager.unit * 3, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
                                             // This refers to targetRightHandle, which is only
                                             // assigned a few lines below. That works because the
                                             // handler runs on a later touch, after createHandles
                                             // has returned.
                                             targetRightHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 + AudioManager.unit * 1, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button

                                             // Returning true gives this handle touch focus for
                                             // the rest of the gesture.
                                             return true;
                                         }
                                     }
        );
        //addRightHandle actor
        targetRightHandle = new ButtonActor();
        targetRightHandle.initRightHandle();
        targetRightHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        targetRightHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 + AudioManager.unit * 1, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
        uiStage.addActor(targetRightHandle);
        targetRightHandle.addListener(new InputListener() {
                                          @Override
                                          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                                              // Dividing by 1.1 undoes one grow tap up to float
                                              // rounding, e.g. 192 → 211.2 → 192.
                                              targetButton.setSize(targetButton.getWidth() / 1.1f, targetButton.getHeight() / 1.1f);
                                              targetLeftHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 - AudioManager.unit * 3, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
                                              targetRightHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 + AudioManager.unit * 1, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button

                                              return true;
                                          }
                                      }
        );

        //addLeftHandle actor
        grenadeLeftHandle = new ButtonActor();
        grenadeLeftHandle.initLeftHandle();
        grenadeLeftHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        // Same geometry as the target handles, measured from the grenade button's bounds.
        grenadeLeftHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 - AudioManager.unit * 3, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
        uiStage.addActor(grenadeLeftHandle);
        grenadeLeftHandle.addListener(new InputListener() {
                                          @Override
                                          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                              // Grows the grenade button by 10% and re-centres
                                              // both of its handles above it.
                                              grenadeButton.setSize(grenadeButton.getWidth() * 1.1f, grenadeButton.getHeight() * 1.1f);
                                              grenadeLeftHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 - AudioManager.unit * 3, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
                                              grenadeRightHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 + AudioManager.unit * 1, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button

                                              return true;
                                          }
                                      }
        );
        //addRightHandle actor
        grenadeRightHandle = new ButtonActor();
        grenadeRightHandle.initRightHandle();
        grenadeRightHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        grenadeRightHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 + AudioManager.unit * 1, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
        uiStage.addActor(grenadeRightHandle);
        grenadeRightHandle.addListener(new InputListener() {
                                           @Override
                                           public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                               // Shrinks the grenade button by the same factor and
                                               // re-centres both handles.
                                               grenadeButton.setSize(grenadeButton.getWidth() / 1.1f, grenadeButton.getHeight() / 1.1f);
                                               grenadeLeftHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 - AudioManager.unit * 3, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
                                               grenadeRightHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 + AudioManager.unit * 1, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button

                                               return true;
                                           }
                                       }
        );


        //addLeftHandle actor
        jumpLeftHandle = new ButtonActor();
        jumpLeftHandle.initLeftHandle();
        jumpLeftHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        // Same geometry again, measured from the jump button's bounds.
        jumpLeftHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 - AudioManager.unit * 3, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button
        uiStage.addActor(jumpLeftHandle);
        jumpLeftHandle.addListener(new InputListener() {
                                       @Override
                                       public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                           // Growing and shrinking keep the jump button's
                                           // lower-left corner in place, like the other controls.
                                           jumpButton.setSize(jumpButton.getWidth() * 1.1f, jumpButton.getHeight() * 1.1f);
                                           jumpLeftHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 - AudioManager.unit * 3, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button
                                           jumpRightHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 + AudioManager.unit * 1, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button

                                           return true;
                                       }
                                   }
        );

        //addRightHandle actor
        jumpRightHandle = new ButtonActor();
        jumpRightHandle.initRightHandle();
        jumpRightHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        jumpRightHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 + AudioManager.unit * 1, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button
        uiStage.addActor(jumpRightHandle);
        jumpRightHandle.addListener(new InputListener() {
                                        @Override
                                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                            jumpButton.setSize(jumpButton.getWidth() / 1.1f, jumpButton.getHeight() / 1.1f);
                                            jumpLeftHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 - AudioManager.unit * 3, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button
                                            jumpRightHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 + AudioManager.unit * 1, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button

                                            return true;
                                        }
                                    }
        );


        //addLeftHandle actor
        touchpadLeftHandle = new ButtonActor();
        touchpadLeftHandle.initLeftHandle();
        touchpadLeftHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        // The touchpad handles use the same offsets, taken from the touchpad's own bounds.
        touchpadLeftHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 - AudioManager.unit * 3, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad
        uiStage.addActor(touchpadLeftHandle);
        touchpadLeftHandle.addListener(new InputListener() {
                                       @Override
                                       public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                           // Only the touchpad's width and height change; its x
                                           // and y stay where the last drag, restore or reset put
                                           // them.
                                           touchpad.setSize(touchpad.getWidth() * 1.1f, touchpad.getHeight() * 1.1f);
                                           touchpadLeftHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 - AudioManager.unit * 3, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad
                                           touchpadRightHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 + AudioManager.unit * 1, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad

                                           return true;
                                       }
                                   }
        );

        //addRightHandle actor
        touchpadRightHandle = new ButtonActor();
        touchpadRightHandle.initRightHandle();
        touchpadRightHandle.setSize(AudioManager.unit * 2, AudioManager.unit * 2);
        touchpadRightHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 + AudioManager.unit * 1, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad
        uiStage.addActor(touchpadRightHandle);
        touchpadRightHandle.addListener(new InputListener() {
                                        @Override
                                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                            // Shrink counterpart for the touchpad. The handler
                                            // reads touchpadLeftHandle, which exists by the time
                                            // any touch arrives.
                                            touchpad.setSize(touchpad.getWidth() / 1.1f, touchpad.getHeight() / 1.1f);
                                            touchpadLeftHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 - AudioManager.unit * 3, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad
                                            touchpadRightHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 + AudioManager.unit * 1, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad

                                            return true;
                                        }
                                    }
        );
    }

    /**
     * Creates the three action buttons in the order target, grenade, jump, with default sizes of
     * 8, 6 and 6 units. restoreLayout then replaces their position and size with any saved values.
     */
    public void createButtons() {
        targetButton = new ButtonActor();
        targetButton.initTarget();
        // addDragListener compares against this name to choose the dragged control, so a change
        // here needs the same change there.
        targetButton.setName("buttonTarget");
        targetButton.setSize(AudioManager.unit * 8, AudioManager.unit * 8);
        // The half transparency is applied through an action, so it takes effect on the stage's
        // next act() rather than at once.
        targetButton.addAction(Actions.alpha(0.5f));
        uiStage.addActor(targetButton);
        buttons.add(targetButton);
        grenadeButton = new ButtonActor();
        grenadeButton.initGrenade();
        grenadeButton.setName("buttonGrenade");
        grenadeButton.setSize(AudioManager.unit * 6, AudioManager.unit * 6);
        grenadeButton.addAction(Actions.alpha(0.5f));
        uiStage.addActor(grenadeButton);
        buttons.add(grenadeButton);
        jumpButton = new ButtonActor();
        jumpButton.initJump();
        jumpButton.setName("buttonJump");
        jumpButton.setSize(AudioManager.unit * 6, AudioManager.unit * 6);
        jumpButton.addAction(Actions.alpha(0.5f));
        uiStage.addActor(jumpButton);
        buttons.add(jumpButton);
        // Must run after all three buttons and the touchpad exist, since it sets bounds on each of
        // them.
        restoreLayout();
    }

    public void setupLayout() {
        // The touchpad comes first because restoreLayout, reached through createButtons, sets its
        // bounds.
        createTouchpad();
        // The menu buttons are created before the action buttons, which adds them to the stage
        // earlier, so a control dragged over them draws on top.
        createMenuButtons();
        createButtons();
        // The handles come last because their positions are computed from the restored bounds of
        // the controls.
        createHandles();
    }


    /**
     * Places the save, reset and play buttons, each 4 units square, in a row whose left edges sit
     * 8 units left, 2 units left and 4 units right of the stage centre, leaving 2-unit gaps. All
     * three sit 4 units above the centre line.
     */
    public void createMenuButtons() {
        // Create a save button actor
        saveButton = new ButtonActor();
        saveButton.initSave();
        saveButton.setSize(AudioManager.unit * 4, AudioManager.unit * 4); // Set button size
        // With a 1280×720 UI stage and unit 24, this puts the save button at (448, 456).
        saveButton.setPosition(uiStage.getWidth() / 2 - AudioManager.unit * 8, uiStage.getHeight() / 2 + AudioManager.unit * 4);
        uiStage.addActor(saveButton);

        saveButton.addListener(new InputListener() {
                                   @Override
                                   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                       // Press feedback: tint black at half opacity, hold for 0.2
                                       // seconds, then return to white at full opacity. The colour
                                       // and alpha steps have no duration, so each applies at
                                       // once.
                                       saveButton.addAction(Actions.sequence(
                                               Actions.parallel(Actions.color(Color.BLACK), Actions.alpha(0.5f)),
                                               Actions.delay(0.2f),
                                               Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f))
                                       ));
                                       hintLabel.setText("saved");
                                       // Reads the actors' current geometry, so drags and handle
                                       // resizes are captured even though they do not update the
                                       // size fields.
                                       prefs.putFloat("buttonTargetPosX", targetButton.getX());
                                       prefs.putFloat("buttonJumpPosX", jumpButton.getX());
                                       prefs.putFloat("buttonGrenadePosX", grenadeButton.getX());

                                       prefs.putFloat("buttonTargetPosY", targetButton.getY());
                                       prefs.putFloat("buttonJumpPosY", jumpButton.getY());
                                       prefs.putFloat("buttonGrenadePosY", grenadeButton.getY());

                                       // Only the width is stored for each control, and
                                       // restoreLayout applies it to both width and height.
                                       prefs.putFloat("buttonTargetWH", targetButton.getWidth());
                                       prefs.putFloat("buttonJumpWH", jumpButton.getWidth());
                                       prefs.putFloat("buttonGrenadeWH", grenadeButton.getWidth());

                                       prefs.putFloat("touchpadPosX", touchpad.getX());
                                       prefs.putFloat("touchpadPosY", touchpad.getY());
                                       prefs.putFloat("touchpadWH", touchpad.getWidth());

                                       // Persists the twelve values; without this call they would
                                       // stay only in memory.
                                       prefs.flush();
                                       return true;
                                   }
                               }
        );

        resetButton = new ButtonActor();
        resetButton.initReset();
        resetButton.setSize(AudioManager.unit * 4, AudioManager.unit * 4); // Set button size
        resetButton.setPosition(uiStage.getWidth() / 2 - AudioManager.unit * 2, uiStage.getHeight() / 2 + AudioManager.unit * 4);
        uiStage.addActor(resetButton);

        resetButton.addListener(new InputListener() {
                                    @Override
                                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                        resetButton.addAction(Actions.sequence(
                                                Actions.parallel(Actions.color(Color.BLACK), Actions.alpha(0.5f)),
                                                Actions.delay(0.2f),
                                                Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f))
                                        ));
                                        hintLabel.setText("resetted");
                                        // Repeats restoreLayout's default numbers but ignores the
                                        // preferences and writes nothing, so the saved layout
                                        // stays stored until save or play is pressed.
                                        targetX = uiStage.getWidth() - AudioManager.unit * 16;
                                        jumpX = uiStage.getWidth() - AudioManager.unit * 7;
                                        // With width 1280 and unit 24, the defaults put the
                                        // grenade at 728 to 872, the target at 896 to 1088 and
                                        // jump at 1112 to 1256. Each is one unit apart, and jump
                                        // ends one unit from the right edge.
                                        grenadeX = uiStage.getWidth() - 23 * AudioManager.unit;

                                        targetY = AudioManager.unit;
                                        jumpY = AudioManager.unit;
                                        grenadeY = AudioManager.unit;

                                        targetButton.setPosition(targetX, targetY);
                                        grenadeButton.setPosition(grenadeX, grenadeY);
                                        jumpButton.setPosition(jumpX, jumpY);

                                        targetSize = AudioManager.unit * 8;
                                        jumpSize = AudioManager.unit * 6;
                                        grenadeSize = AudioManager.unit * 6;

                                        targetButton.setSize(targetSize, targetSize);
                                        jumpButton.setSize(jumpSize, jumpSize);
                                        grenadeButton.setSize(grenadeSize, grenadeSize);

                                        // The handles are moved only after both position and size
                                        // are set, because they depend on the final centre and top
                                        // edge.
                                        targetLeftHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 - AudioManager.unit * 3, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
                                        targetRightHandle.setPosition(targetButton.getX() + targetButton.getWidth() / 2 + AudioManager.unit * 1, targetButton.getY() + targetButton.getHeight() + AudioManager.unit); // Position above the target button
                                        grenadeLeftHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 - AudioManager.unit * 3, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
                                        grenadeRightHandle.setPosition(grenadeButton.getX() + grenadeButton.getWidth() / 2 + AudioManager.unit * 1, grenadeButton.getY() + grenadeButton.getHeight() + AudioManager.unit); // Position above the grenade button
                                        jumpLeftHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 - AudioManager.unit * 3, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button
                                        jumpRightHandle.setPosition(jumpButton.getX() + jumpButton.getWidth() / 2 + AudioManager.unit * 1, jumpButton.getY() + jumpButton.getHeight() + AudioManager.unit); // Position above the jump button

                                        touchpadX = AudioManager.unit;
                                        touchpadY = AudioManager.unit;
                                        touchpadSize = AudioManager.unit * 12;
                                        // Resets the touchpad to a 12-unit square one unit in from
                                        // the bottom-left corner.
                                        touchpad.setBounds(touchpadX, touchpadY, touchpadSize, touchpadSize);
                                        touchpadLeftHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 - AudioManager.unit * 3, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad
                                        touchpadRightHandle.setPosition(touchpad.getX() + touchpad.getWidth() / 2 + AudioManager.unit * 1, touchpad.getY() + touchpad.getHeight() + AudioManager.unit); // Position above the touchpad

                                        return true;
                                    }
                                }
        );


        // Create a play button actor
        playButton = new ButtonActor();
        playButton.initPlay();
        // Same size as save and reset, placed third in the row.
        playButton.setSize(AudioManager.unit * 4, AudioManager.unit * 4); // Set button size
        playButton.setPosition(uiStage.getWidth() / 2 + AudioManager.unit * 4, uiStage.getHeight() / 2 + AudioManager.unit * 4);
        uiStage.addActor(playButton);

        playButton.addListener(new InputListener() {
                                   @Override
                                   public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                       System.out.println("save");
                                       // Music is stopped only when game.soundOff is true;
                                       // otherwise it keeps playing into the next screen.
                                       if (game.soundOff) {
                                           game.music.stop();
                                       }
                                       playButton.addAction(Actions.sequence(
                                               Actions.parallel(Actions.color(Color.BLACK), Actions.alpha(0.5f)),
                                               Actions.delay(0.2f),
                                               Actions.parallel(Actions.color(Color.WHITE), Actions.alpha(1f))
                                       ));
                                       // Writes the same twelve keys as the save button before
                                       // leaving, so the layout is kept even if save was never
                                       // pressed.
                                       prefs.putFloat("buttonTargetPosX", targetButton.getX());
                                       prefs.putFloat("buttonJumpPosX", jumpButton.getX());
                                       prefs.putFloat("buttonGrenadePosX", grenadeButton.getX());

                                       prefs.putFloat("buttonTargetPosY", targetButton.getY());
                                       prefs.putFloat("buttonJumpPosY", jumpButton.getY());
                                       prefs.putFloat("buttonGrenadePosY", grenadeButton.getY());

                                       prefs.putFloat("buttonTargetWH", targetButton.getWidth());
                                       prefs.putFloat("buttonJumpWH", jumpButton.getWidth());
                                       prefs.putFloat("buttonGrenadeWH", grenadeButton.getWidth());

                                       prefs.putFloat("touchpadPosX", touchpad.getX());
                                       prefs.putFloat("touchpadPosY", touchpad.getY());
                                       prefs.putFloat("touchpadWH", touchpad.getWidth());

                                       prefs.flush();

                                       // Hands control to a new ShopScreen built with the same
                                       // game and assets.
                                       game.setScreen(new ShopScreen(game, assets));
                                       return true;
                                   }
                               }
        );

        // Uses the game's font, so game.font must be loaded before this screen is built.
        hintLabel = new Label("drag buttons to set", game.font);
        hintLabel.setSize(AudioManager.unit * 5, AudioManager.unit * 1);
        // The left edge is 2.5 units left of centre, half the 5-unit width, so with centred
        // alignment the text sits over the stage's centre line, 9 units up.
        hintLabel.setPosition(uiStage.getWidth() / 2 - AudioManager.unit * 2.5f, uiStage.getHeight() / 2 + AudioManager.unit * 9);
        hintLabel.setAlignment(Align.center);
        // The label takes no touch events itself. The drag listener's hit test ignores
        // touchability, but the label has no name, so a hit on it selects nothing.
        hintLabel.setTouchable(Touchable.disabled);
        uiStage.addActor(hintLabel);


    }

    /**
     * Creates the touchpad with a dead zone of 0 and a background drawable taken from the asset
     * store.
     */
    public void createTouchpad() {
        touchpadStyle = new Touchpad.TouchpadStyle();
        touchpadStyle.background = assets.getDrawable("touchBackground");
        touchpad = new Touchpad(0, touchpadStyle);
        touchpad.setName("touchpad");
        // At this point touchpadX, touchpadY and touchpadSize are still zero, so this gives an
        // empty box until restoreLayout sets the real bounds.
        touchpad.setBounds(touchpadX, touchpadY, touchpadSize, touchpadSize);
        uiStage.addActor(touchpad);
        // Renders the touchpad at half opacity from the next act() on, matching the action
        // buttons.
        touchpad.addAction(Actions.alpha(0.5f));
    }

    /**
     * Computes each default in units, then lets each saved key replace its own value, so a missing
     * key falls back to its default without affecting the others. For example, if only
     * buttonJumpPosX was saved as 500, the jump button sits at x 500 and one unit up, and every
     * other value keeps its default.
     */
    public void restoreLayout() {
        targetX = uiStage.getWidth() - AudioManager.unit * 16;
        jumpX = uiStage.getWidth() - AudioManager.unit * 7;
        grenadeX = uiStage.getWidth() - 23 * AudioManager.unit;

        targetY = AudioManager.unit;
        jumpY = AudioManager.unit;
        grenadeY = AudioManager.unit;

        targetX = prefs.getFloat("buttonTargetPosX", targetX);
        jumpX = prefs.getFloat("buttonJumpPosX", jumpX);
        grenadeX = prefs.getFloat("buttonGrenadePosX", grenadeX);

        targetY = prefs.getFloat("buttonTargetPosY", targetY);
        jumpY = prefs.getFloat("buttonJumpPosY", jumpY);
        grenadeY = prefs.getFloat("buttonGrenadePosY", grenadeY);

        targetButton.setPosition(targetX, targetY);
        grenadeButton.setPosition(grenadeX, grenadeY);
        jumpButton.setPosition(jumpX, jumpY);

        targetSize = AudioManager.unit * 8;
        jumpSize = AudioManager.unit * 6;
        grenadeSize = AudioManager.unit * 6;

        // Saved sizes are pixel values from the session that wrote them and are not rescaled when
        // unit differs now.
        targetSize = prefs.getFloat("buttonTargetWH", targetSize);
        jumpSize = prefs.getFloat("buttonJumpWH", jumpSize);
        grenadeSize = prefs.getFloat("buttonGrenadeWH", grenadeSize);

        targetButton.setSize(targetSize, targetSize);
        jumpButton.setSize(jumpSize, jumpSize);
        grenadeButton.setSize(grenadeSize, grenadeSize);

        touchpadX = AudioManager.unit;
        touchpadY = AudioManager.unit;
        touchpadSize = AudioManager.unit * 12;
        touchpadX = prefs.getFloat("touchpadPosX", touchpadX);
        touchpadY = prefs.getFloat("touchpadPosY", touchpadY);
        touchpadSize = prefs.getFloat("touchpadWH", touchpadSize);
        // Position and size are applied in one call, with the saved width used for both
        // dimensions.
        touchpad.setBounds(touchpadX, touchpadY, touchpadSize, touchpadSize);

    }

    /**
     * Adds one listener to the stage root, so it receives touches that bubble up from any UI actor
     * as well as touches on empty space.
     */
    public void addDragListener() {
        uiStage.addListener(new InputListener() {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    // On the root, x and y arrive in stage coordinates and can go
                                    // straight to hit(). The false argument makes the hit test
                                    // include actors whose touch is disabled.
                                    hitActor = uiStage.hit(x, y, false);
                                    // Returning true even on a miss keeps touch focus on this
                                    // listener, so the following touchDragged and touchUp still
                                    // arrive.
                                    if (hitActor == null) return true;
                                    selectedName = hitActor.getName();
                                    // Each recognised name selects its control and that control's
                                    // two handles. The names match those set in createButtons and
                                    // createTouchpad.
                                    if (selectedName == "touchpad") {
                                        selectedActor = touchpad;
                                        leftHandle = touchpadLeftHandle;
                                        rightHandle = touchpadRightHandle;
                                    } else if (selectedName == "buttonTarget") {
                                        selectedActor = targetButton;
                                        leftHandle = targetLeftHandle;
                                        rightHandle = targetRightHandle;
                                    } else if (selectedName == "buttonJump") {
                                        selectedActor = jumpButton;
                                        leftHandle = jumpLeftHandle;
                                        rightHandle = jumpRightHandle;
                                    } else if (selectedName == "buttonGrenade") {
                                        selectedActor = grenadeButton;
                                        leftHandle = grenadeLeftHandle;
                                        rightHandle = grenadeRightHandle;
                                    } else {
                                        // Handles, menu buttons and the label match no name, so
                                        // selectedActor is left unchanged, and the drag code does
                                        // nothing while it is null.
                                        return true;
                                    }

                                    return true;
                                }

                                @Override
                                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                                    if (selectedActor != null) {
                                        // Centres the control on the pointer. For example, a
                                        // 192-pixel target dragged to (500, 300) gets its corner
                                        // at (404, 204).
                                        selectedActor.setPosition(x - selectedActor.getWidth() / 2, y - selectedActor.getHeight() / 2);
                                        // Uses the same offsets as createHandles, so the handles
                                        // stay centred one unit above the moving control.
                                        leftHandle.setPosition(selectedActor.getX() + selectedActor.getWidth() / 2 - AudioManager.unit * 3, selectedActor.getY() + selectedActor.getHeight() + AudioManager.unit); // Position above the dragged actor
                                        rightHandle.setPosition(selectedActor.getX() + selectedActor.getWidth() / 2 + AudioManager.unit, selectedActor.getY() + selectedActor.getHeight() + AudioManager.unit); // Position above the dragged actor

                                    }
                                    // Also lets the base listener see the drag.
                                    super.touchDragged(event, x, y, pointer);
                                }

                                @Override
                                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                                    if (selectedActor != null) {
                                        // Clearing the selection ends the drag, so a new touch
                                        // must land on a control to start another one.
                                        selectedActor = null; // Stop dragging
                                        // Blanks the hint after a drag, replacing the instruction
                                        // or the last save or reset message.
                                        hintLabel.setText(" ");
                                    }
                                    super.touchUp(event, x, y, pointer, button);
                                }
                            }
        );
    }

    /**
     * Empty because input routing and layout are done in the constructor.
     */
    @Override
    public void show() {


    }

    @Override
    public void render(float delta) {
        // Clears to a fixed background colour before anything is drawn.
        Gdx.gl.glClearColor(0.32156864f, 0.57254905f, 0.59607846f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // act() without an argument advances actions by the frame time capped at 1/30 second
        // rather than by delta.
        worldStage.act();

        // Render the map
        mapRenderer.setView((OrthographicCamera) worldStage.getCamera());
        worldStage.getCamera().update();
        mapRenderer.render();

        // Draws the map behind the world actors, and the UI stage is drawn afterwards on top of
        // both.
        worldStage.draw();

        // Advances the UI actions, such as the press tints and the half-alpha fades.
        uiStage.act();
        uiStage.draw();


        game.batch.begin();

        game.batch.end();


    }

    @Override
    public void resize(int width, int height) {
        // Passing true re-centres the world camera on the resized viewport.
        worldStage.getViewport().update(width, height, true);
        // Gdx.graphics.getHeight() is an int, so this is integer division: a 1000-pixel-high
        // window gives 33, not 33.3. Actors already built keep sizes computed from the earlier
        // unit, and only geometry computed afterwards, such as handle offsets and reset defaults,
        // uses the new value.
        AudioManager.unit = Gdx.graphics.getHeight() / 30;
        // The ScreenViewport then maps one stage unit to one new window pixel.
        uiStage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Nothing is released when the screen is hidden; dispose() does that.
     */
    @Override
    public void hide() {

    }

    /**
     * Prints 0 to 9, then calls warmUpStep2. The chain runs five such loops in fixed order, ending
     * in warmUpEnd.
     */
    public void warmUpStart() {
        for (int a = 0; a < 10; a++) {
            System.out.println(a);
        }
        warmUpStep2();
    }

    /**
     * Second link: prints 0 to 9, then calls warmUpStep3.
     */
    public void warmUpStep2() {
        for (int b = 0; b < 10; b++) {
            System.out.println(b);
        }
        warmUpStep3();
    }

    /**
     * Third link: prints 0 to 9, then calls warmUpStep4.
     */
    public void warmUpStep3() {
        for (int c = 0; c < 10; c++) {
            System.out.println(c);
        }
        warmUpStep4();
    }

    /**
     * Fourth link: prints 0 to 9, then calls warmUpEnd.
     */
    public void warmUpStep4() {
        for (int a = 0; a < 10; a++) {
            System.out.println(a);
        }
        warmUpEnd();
    }

    /**
     * Last link: prints 0 to 9 and returns up the chain to the constructor.
     */
    public void warmUpEnd() {
        for (int a = 0; a < 10; a++) {
            System.out.println(a);
        }
    }

    /**
     * Releases both stages, the tiled map and its renderer. The shared batch and the assets are
     * not touched here.
     */
    @Override
    public void dispose() {
        worldStage.dispose();
        uiStage.dispose();
        map.dispose();
        mapRenderer.dispose();
    }

}
