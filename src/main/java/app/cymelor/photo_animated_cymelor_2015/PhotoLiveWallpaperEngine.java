/*
 * Renders an animated live wallpaper: a background image, either a bundled drawable or a
 * user-chosen photo, with layers of sprites drawn over it for rain, snow, balloons or bubbles,
 * leaves, stars, a bird and a fish, butterflies and dragonflies. onCreate reads the settings from
 * the default SharedPreferences, and onSharedPreferenceChanged later updates the matching field,
 * empties sprite lists or rebuilds the background. Once onSurfaceCreated has measured the surface
 * and built a background, it sends message 0 to frameHandler. drawFrame adds sprites on a
 * frame-counter schedule, draws every layer onto the locked canvas, then queues message 0 again
 * after frameDelay milliseconds. Touches pass through a GestureDetector: onDown flags sprites near
 * the finger, and later frames hand the touch point to those sprites. Surface size, background
 * mode and the media player are shared with Photo_Animated_Service through its static fields.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * One wallpaper engine that is also its own preference listener and gesture listener. The
 * GestureDetector and the preference registration made in onCreate both call back into this
 * object. The fields below are shared between the drawing pass, the touch callbacks and the
 * preference callback.
 */
class PhotoLiveWallpaperEngine extends WallpaperService.Engine implements
        SharedPreferences.OnSharedPreferenceChangeListener, GestureDetector.OnDoubleTapListener,
        GestureDetector.OnGestureListener {

    /**
     * The enclosing Photo_Animated_Service. It supplies the Resources for every decode, the
     * application context for photo loading and sounds, and startActivity for the settings screen.
     */
    final Photo_Animated_Service service;
    private Paint paint;
    private Random random;
    /**
     * Raw ArrayLists, one per sprite kind. Every reader casts entries back to that kind, so each
     * list must only ever hold its own sprite class. Apart from being created in onCreate, the
     * lists are emptied only in onSharedPreferenceChanged.
     */
    private ArrayList balloonList;
    private ArrayList leafList;
    private ArrayList leafAltList;
    private ArrayList starList;
    private ArrayList sparkleList;
    private ArrayList twinkleList;
    private ArrayList snowflakeList;
    private ArrayList snowSpriteList;
    private ArrayList holiSnowSpriteList;
    private ArrayList snowflakeBigList;
    private ArrayList windRainList;
    private ArrayList splashRainList;
    private ArrayList mistRainList;
    private ArrayList staticDropList;
    private ArrayList staticDropSpriteList;
    private ArrayList rainDropList;
    private ArrayList rainBigList;
    private ArrayList rainSpriteList;
    private ArrayList dragonflyList;
    private ArrayList butterflyList;
    private GestureDetector gestureDetector;
    /**
     * Last onDown position in surface pixels, or -1 before any touch. Each frame it is passed to
     * update() of every drawn sprite whose touched flag is set, until the next down replaces it.
     */
    private float touchX;
    private float touchY;
    /**
     * Milliseconds between frames, passed to sendEmptyMessageDelayed at the end of drawFrame.
     * Three preference keys write it and the last write wins. In onCreate the "leaf_falling_speed"
     * read comes last, so that value is the starting delay. Example: "25" gives a 25 ms gap, so at
     * most 40 frames a second before draw time is added.
     */
    private int frameDelay;
    /**
     * Becomes true only when a leaf sprite is spawned ("leaf_color" "3") and false when a balloon
     * or bubble is spawned. Untouched leaves and all three star layers receive it through
     * setMoving. It starts false, so stars drawn before any leaf has spawned get setMoving(false).
     */
    private boolean leafMode;
    /**
     * Selects what drawFrame spawns: "1" balloons, "2" bubbles, "3" both leaf lists. Any other
     * value spawns none of these.
     */
    private String leafColor;
    /**
     * Caps how many star, sparkle and twinkle sprites drawFrame draws, and is also handed to each
     * of their constructors.
     */
    private int starCount;
    /**
     * "0", "1" and "2" fix the star bitmap, and "3" picks one of eight at random for each sprite.
     * Any other value keeps the s10 bitmap that drawFrame decodes first as the fallback.
     */
    private String defaultColor;
    /**
     * "default" makes loadBackground pick the drawable from the active effect flags; "0" to "15"
     * each pick one fixed drawable.
     */
    private String backgroundName;
    /**
     * Upper bound on the snow sprites drawn and hit-tested in each snow layer. Both
     * "flowers_number" and "holi_flowers_number" overwrite it; in onCreate the holi value is read
     * last and wins.
     */
    private int flowerCount;
    String flowersSpeed;
    String holiFlowersSpeed;
    String flowersNumber;
    String holiFlowersNumber;
    /**
     * Bundled-drawable background, drawn at 0,0 only while scaledBackground is null.
     * loadBackground recycles the old one before replacing it.
     */
    private Bitmap background;
    private int snowCount;
    /**
     * Caps how many big rain drops and holi rain sprites are drawn. "raindrop_number" and
     * "holi_raindrop_number" both write it, and onCreate ends with the "raindrop_number" value.
     */
    private int rainCount;
    int surfaceWidth;
    int surfaceHeight;
    float xOffset;
    String raindropNumber;
    String holiRaindropNumber;
    /**
     * Read only in onVisibilityChanged, which starts a looping sound on show when this is set;
     * holiSoundEnabled below works the same way.
     */
    private boolean soundEnabled;
    private boolean holiSoundEnabled;
    /**
     * Passed to each RainDrop, WindRain, SplashRain and MistRain constructor; "0" unless the
     * "drop_selection" preference says otherwise.
     */
    private String dropSelection;
    /**
     * Animation frame ids handed to each new BalloonSprite. It is rebuilt as a one-element array
     * at every balloon or bubble spawn.
     */
    int[] balloonFrameIds;
    /**
     * Gates the drawing of balloons, bubbles and leaves, and in "default" background mode selects
     * the bubbles drawable unless a later flag wins.
     */
    boolean showFlower;
    /**
     * Gates the spawning of the three star layers only. Their drawing runs whatever this says, so
     * turning "star" off also empties those lists.
     */
    boolean showStar;
    /**
     * Checked by onDoubleTap before it opens the settings activity; fed from the
     * "showfallingdrops3" key.
     */
    boolean doubleTapSettings;
    /**
     * Gates spawning and drawing of the big drops, static drops and falling drops. Default true,
     * so a fresh install shows rain.
     */
    boolean rainFalling;
    /**
     * Gates the six-colour rain and its wind, splash, mist and static-drop layers, and selects
     * holirain1 in "default" background mode unless a later flag wins.
     */
    boolean holiRainFalling;
    /**
     * Gates spawning of the two plain snow lists. Drawing does not check it, so turning it off
     * empties both lists.
     */
    boolean snowFallingDrops;
    /**
     * Gates spawning of the two coloured snow lists and their hit tests in onDown. Turning it off
     * empties both lists.
     */
    boolean holiSnowFallingDrops;
    /**
     * The value onDown passes to setTouched for the four falling rain layers near a touch.
     */
    boolean touchFallingDrops;
    /**
     * Together with rainFalling, lets drawFrame add static rain drops; turning it off empties
     * staticDropList.
     */
    boolean showStaticDrops;
    boolean holiShowStaticDrops;
    /**
     * Together with rainFalling, lets drawFrame add falling RainDrop sprites; turning it off
     * empties rainDropList.
     */
    boolean showFallingDrops;
    /**
     * Together with holiRainFalling, lets drawFrame add wind, splash and mist drops; turning it
     * off empties those three lists.
     */
    boolean holiShowFallingDrops;
    /**
     * Gates drawing of the bird, the fish, the butterflies and the dragonflies, and selects birds1
     * in "default" background mode.
     */
    boolean showFish;
    /**
     * Handler given this engine; message 0 on it is the frame tick that drawFrame re-queues. The
     * annotation silences Android lint's HandlerLeak check for this field.
     */
    @SuppressLint("HandlerLeak")
    private Handler frameHandler = new FrameHandler(this);
    /**
     * Device size ordered as portrait. The constructor takes it from display metrics, and
     * onSurfaceChanged resets it so that width is the shorter side. computeScale and the bird and
     * fish sprites size themselves from it.
     */
    private int deviceWidth;
    private int deviceHeight;
    /**
     * Current surface size, 0 until onSurfaceCreated or onSurfaceChanged sets it. Every sprite
     * built in drawFrame and both background loaders read it.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Photo path from "bgImagePref", null when none has been chosen. It is used only when
     * Photo_Animated_Service.backgroundMode is not 0.
     */
    private String backgroundImagePath;
    /**
     * The photo scaled to the screen height. While it is non-null, drawBackground draws it instead
     * of background.
     */
    private Bitmap scaledBackground = null;
    /**
     * Launcher scroll fractions from onOffsetsChanged. They are kept so that drawX and drawY can
     * be recomputed when a new photo loads.
     */
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;
    /**
     * Top-left corner for scaledBackground: the offset times (screen size minus photo size). For a
     * photo wider than the screen this is zero or negative, so the photo slides left as the
     * launcher scrolls right.
     */
    private int drawX = 0;
    private int drawY = 0;
    /**
     * Counts frames for the spawn schedule. onCreate sets it to -1, so the first frame sees 0,
     * which is a multiple of 2, 5 and 100 and therefore spawns in every enabled layer at once.
     */
    private int frameCounter;
    /**
     * Caps the balloons and leaves drawn and hit-tested, and is passed to their constructors. The
     * 20 here is replaced by the preference in onCreate.
     */
    private int seekCount = 20;
    /**
     * Both are made in onCreate and rebuilt by drawFrame only if they are null.
     */
    private FishSprite fishSprite = null;
    private BirdSprite birdSprite = null;
    /**
     * Photo path waiting to be loaded. When it is set and scaledBackground is null, drawBackground
     * loads it on the next frame. loadBackground and reloadBackground clear it in built-in mode.
     */
    private String pendingBackgroundPath = null;
    private int holiSnowCount;

    /**
     * WallpaperService.Engine is an inner class, so the qualified service.super() call makes the
     * given service the engine's enclosing instance. The device size taken from display metrics
     * here holds only until onSurfaceChanged reorders it.
     */
    PhotoLiveWallpaperEngine(Photo_Animated_Service service) {
        service.super();
        this.service = service;
        DisplayMetrics displayMetrics = service.getResources().getDisplayMetrics();
        deviceWidth = displayMetrics.widthPixels;
        deviceHeight = displayMetrics.heightPixels;
    }

    /**
     * Scales to exactly the screen height, keeping the aspect ratio, but never narrower than the
     * screen. Example: a 4000x3000 photo on a 1080x1920 screen gives newW = 4000 * 1920 / 3000 =
     * 2560, so the result is 2560x1920. A 1000x2000 photo gives 960, which is raised to 1080, so
     * it is stretched sideways to 1080x1920. The false argument turns off filtering while scaling.
     */
    private Bitmap scaleToScreen(Bitmap source) {
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        int newW = (int) (srcW * ((double) screenHeight / srcH));

        return Bitmap.createScaledBitmap(source, newW < screenWidth ? screenWidth : newW, screenHeight, false);
    }
    /**
     * Draws the photo when one is loaded, otherwise the bundled background. A pending path with no
     * loaded photo is loaded here first, so setting pendingBackgroundPath alone is enough for the
     * photo to appear on a later frame.
     */
    private void drawBackground(Canvas canvas) {

        // Lazy load if background path changed & not loaded yet
        if (pendingBackgroundPath != null && scaledBackground == null) {
            loadScaledBackground();
        }

        if (scaledBackground != null) {
            canvas.drawBitmap(scaledBackground, drawX, drawY, paint);
            // Resets the shared paint to full opacity. The same paint is passed to every sprite
            // draw later in this frame.
            paint.setAlpha(255);
        } else {
            canvas.save();
            canvas.drawBitmap(background, 0, 0, null);
            canvas.restore();
        }
    }
    /**
     * Stores the path and loads it at once. With a null path, loadScaledBackground returns
     * straight away and leaves the current photo and background as they are.
     */
    private void setBackgroundPath(String path) {
        pendingBackgroundPath = path;
        loadScaledBackground(); // load immediately
    }

    /**
     * Builds a new fish sprite sized from deviceWidth and deviceHeight, replacing any previous
     * one.
     */
    private void createFishSprite() {
        fishSprite = new FishSprite(service.getResources(), deviceWidth, deviceHeight);
    }

    /**
     * Rebuilds the bundled background for backgroundName. The old bitmap is recycled first, so
     * nothing may draw it after this starts. The chosen drawable is decoded by decodeScaled, then
     * resized again below. backgroundName must be "default" or "0" to "15", because any other name
     * leaves bg null for that resize.
     */
    private void loadBackground(final String backgroundName) {
        Bitmap bg = null;
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

        // Get the background image based on the selected option

        if (backgroundName.equals("default")) {
            // later checks take precedence over earlier ones
            if (holiSnowFallingDrops) {
                bg = decodeScaled(service.getResources(), R.drawable.holisnow1);
            }
            if (holiRainFalling) {
                bg = decodeScaled(service.getResources(), R.drawable.holirain1);
            }
            if (snowFallingDrops) {
                bg = decodeScaled(service.getResources(), R.drawable.snow2);
            }
            if (rainFalling) {
                bg = decodeScaled(service.getResources(), R.drawable.rain2);
            }
            if (showFlower) {
                bg = decodeScaled(service.getResources(), R.drawable.bubbles1);
            }
            if (showStar) {
                bg = decodeScaled(service.getResources(), R.drawable.fireflies1);
            }
            if (showFish) {
                bg = decodeScaled(service.getResources(), R.drawable.birds1);
            }
            // balloon1 is used only when all seven effect flags are off. Example: with the stored
            // defaults (rain_falling true, the rest false), only the rain2 branch runs. Turning
            // "star" on as well makes fireflies1 win because its check comes later, and "fish"
            // would beat both.
            if (!snowFallingDrops && !rainFalling && !showFish && !showStar && !showFlower
                    && !holiSnowFallingDrops && !holiRainFalling) {
                bg = decodeScaled(service.getResources(), R.drawable.balloon1);
            }
        } else if (backgroundName.equals("0")) {
            // Each numbered name maps to one fixed drawable, whatever effects are switched on.
            bg = decodeScaled(service.getResources(), R.drawable.rain1);

        } else if (backgroundName.equals("1")) {
             bg = decodeScaled(service.getResources(), R.drawable.rain2);

        } else if (backgroundName.equals("2")) {
           bg = decodeScaled(service.getResources(), R.drawable.snow1);

        } else if (backgroundName.equals("3")) {
            bg = decodeScaled(service.getResources(), R.drawable.snow2);

        } else if (backgroundName.equals("4")) {
            bg = decodeScaled(service.getResources(), R.drawable.birds1);

        } else if (backgroundName.equals("5")) {
           bg = decodeScaled(service.getResources(), R.drawable.birds2);

        }else if (backgroundName.equals("6")) {
             bg = decodeScaled(service.getResources(), R.drawable.fireflies1);

        }else if (backgroundName.equals("7")) {
            bg = decodeScaled(service.getResources(), R.drawable.fireflies2);

        }  else if (backgroundName.equals("8")) {
            bg= decodeScaled(service.getResources(), R.drawable.bubbles1);

       }  else if (backgroundName.equals("9")) {
            bg= decodeScaled(service.getResources(), R.drawable.bubbles2);

        }else if (backgroundName.equals("10")) {
          bg = decodeScaled(service.getResources(), R.drawable.leaves1);

        }  else if (backgroundName.equals("11")) {
            bg = decodeScaled(service.getResources(), R.drawable.leaves2);

        } else if (backgroundName.equals("12")) {
            bg = decodeScaled(service.getResources(), R.drawable.balloon1);

        } else if (backgroundName.equals("13")) {
            bg = decodeScaled(service.getResources(), R.drawable.balloon2);

        }else if (backgroundName.equals("14")) {
           bg = decodeScaled(service.getResources(), R.drawable.holirain1);

        }
        else if (backgroundName.equals("15")) {
             bg = decodeScaled(service.getResources(), R.drawable.holisnow1);

        }
        // halve the width and fit the height to the screen

        background = Bitmap.createScaledBitmap(bg, bg.getWidth() / 2, screenHeight, true);
        // In built-in mode a resource background replaces a photo. Clearing both fields stops
        // drawBackground from lazily reloading the photo on the next frame. In photo mode the
        // photo stays, so toggling an effect preference keeps it.
        if (Photo_Animated_Service.backgroundMode == 0) {
            scaledBackground = null;
            pendingBackgroundPath = null;
        }

    }

    // Create the sprite for the bird

    private void createBirdSprite() {
        // Uses the portrait-ordered device size, so a bird made after onSurfaceChanged receives
        // the shorter side as its width even in landscape.
        birdSprite = new BirdSprite(service.getResources(), deviceWidth,
                deviceHeight);
    }

    /**
     * Produces one frame in two phases. First it may add new sprites to the lists, each kind on
     * its own frame interval and most gated by a setting, while the list holds fewer than 101.
     * Then it locks the canvas, clears it to black, and draws the background and each layer in a
     * fixed order, so later layers cover earlier ones: rain, holi rain, bird and fish, snow,
     * butterflies and dragonflies, balloons and leaves, then stars. Touched sprites get
     * update(touchX, touchY) and the rest get setMoving. Last, it queues the next frame.
     */
    final void drawFrame() {

        // Update frame counter

        frameCounter++;

        // Reset frame counter if it exceeds a certain limit

        if (frameCounter >= 10000) {
            // Wrapping at 10000 keeps every spawn interval regular, because 10000 is a multiple of
            // 2, 5 and 100. The counter runs from 0 to 9999, and 9999 is followed by 0.
            frameCounter = 0;
        }

        // Add a dragonfly sprite every 100 frames

        if (frameCounter % 100 == 0 && dragonflyList.size() < 101) {

            Dragonfly dragonflySprite = new Dragonfly(
                    service.getResources(), service.getResources(),
                    screenWidth, screenHeight);

            dragonflyList.add(dragonflySprite);

        }

        // Add a butterfly sprite every 100 frames

        if (frameCounter % 100 == 0 && butterflyList.size() < 101) {

            Butterfly butterflySprite = new Butterfly(
                    service.getResources(), service.getResources(),
                    screenWidth, screenHeight);

            butterflyList.add(butterflySprite);

        }

        // Add a balloon or bubble sprite every 2 frames

        if (frameCounter % 2 == 0 && balloonList.size() < 101) {
            Bitmap bitmap = BitmapFactory.decodeResource(
                    service.getResources(), R.drawable.bubble_1);
            if (leafColor.equals("1")) {
                leafMode = false;
                // nextInt(5) returns 0 to 4, so rand is 1 to 5 and always hits a case.
                int rand = 1 + random.nextInt(5);
                switch (rand) {
                    case 1:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.ballon_1);
                        break;
                    case 2:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.ballon_2);
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.ballon_3);
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.ballon_4);
                        break;
                    case 5:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.ballon_5);
                        break;
                }

                balloonFrameIds = new int[]{
                        R.drawable.b11
                };

                // The canvas size comes from the static fields set in onSurfaceCreated and
                // onSurfaceChanged, passed height first; leafColor and seekCount go along too.
                BalloonSprite balloonSprite = new BalloonSprite(bitmap, balloonFrameIds, service.getResources(),
                        Photo_Animated_Service.canvasHeight, Photo_Animated_Service.canvasWidth, leafColor, seekCount);

                balloonList.add(balloonSprite);
            } else if (leafColor.equals("2")) {
                leafMode = false;
                // nextInt(4) returns 0 to 3, so rand is 1 to 4 and each value has a case.
                int rand = 1 + random.nextInt(4);
                switch (rand) {
                    case 1:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.bubble_1);
                        break;
                    case 2:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.bubble_2);
                        break;
                    case 3:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.bubble_3);
                        break;
                    case 4:
                        bitmap = BitmapFactory.decodeResource(
                                service.getResources(), R.drawable.bubble_4);
                        break;
                }

                balloonFrameIds = new int[]{
                        R.drawable.bubble
                };

                BalloonSprite balloonSprite = new BalloonSprite(bitmap, balloonFrameIds, service.getResources(),
                        Photo_Animated_Service.canvasHeight, Photo_Animated_Service.canvasWidth, leafColor, seekCount);

                balloonList.add(balloonSprite);

            }

        }

        // Add a leaf sprite every 5 frames
        if (leafColor.equals("3")) {
            // Leaf mode fills both leaf lists, one sprite each every 5 frames, and sets leafMode
            // so that untouched leaves and stars get setMoving(true).
            if (frameCounter % 5 == 0 && leafList.size() < 101) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.leaf_2);
                leafMode = true;
                LeafSprite leafSprite = new LeafSprite(bitmap, Photo_Animated_Service.canvasHeight,
                        Photo_Animated_Service.canvasWidth, seekCount);
                leafList.add(leafSprite);
            }

            // Add another leaf sprite every 5 frames
            if (frameCounter % 5 == 0 && leafAltList.size() < 101) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.leaf_1);
                leafMode = true;
                LeafSpriteAlt leafSpriteAlt = new LeafSpriteAlt(bitmap,
                        Photo_Animated_Service.canvasHeight, Photo_Animated_Service.canvasWidth, seekCount);
                leafAltList.add(leafSpriteAlt);
            }
        }

        // The three star layers are spawned only while showStar is on but are drawn below whatever
        // its value. That is why turning "star" off empties their lists.
        if (showStar) {
            // Add a star sprite every 5 frames

            if (frameCounter % 5 == 0 && starList.size() < 101) {

                Bitmap starBitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.s10);

                if (defaultColor.equals("0")) {
                    starBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s4);
                } else if (defaultColor.equals("1")) {
                    starBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s1);
                } else if (defaultColor.equals("2")) {
                    starBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s11);
                } else if (defaultColor.equals("3")) {
                    // nextInt(8) gives 0 to 7, so rand is 1 to 8. Each sprite picks its bitmap on
                    // its own, so one layer mixes all eight.
                    int rand = 1 + random.nextInt(8);

                    switch (rand) {

                        case 1:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s5);
                            break;
                        case 2:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s6);
                            break;
                        case 3:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s7);
                            break;
                        case 4:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s10);
                            break;

                        case 5:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s8);
                            break;

                        case 6:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s9);
                            break;
                        case 7:
                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s11);
                            break;
                        case 8:

                            starBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s4);
                            break;
                    }

                }
                // The star constructors take the height before the width, plus starCount; sparkle
                // and twinkle below do the same.
                StarSprite starSprite = new StarSprite(starBitmap, screenHeight,
                        screenWidth, starCount);
                starList.add(starSprite);

            }
            // Add a sparkle sprite every 5 frames
            if (frameCounter % 5 == 0 && sparkleList.size() < 101) {

                Bitmap sparkleBitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.s10);

                if (defaultColor.equals("0")) {
                    sparkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s4);
                } else if (defaultColor.equals("1")) {
                    sparkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s1);
                } else if (defaultColor.equals("2")) {
                    sparkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s11);
                } else if (defaultColor.equals("3")) {


                    int rand = 1 + random.nextInt(8);

                    switch (rand) {

                        case 1:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s5);
                            break;
                        case 2:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s6);
                            break;
                        case 3:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s7);
                            break;
                        case 4:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s10);
                            break;

                        case 5:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s8);
                            break;

                        case 6:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s9);
                            break;
                        case 7:
                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s11);
                            break;
                        case 8:

                            sparkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s4);
                            break;
                    }
                }
                SparkleSprite sparkleSprite = new SparkleSprite(sparkleBitmap,
                        screenHeight, screenWidth, starCount);
                sparkleList.add(sparkleSprite);

            }
            // Add a twinkle sprite every 5 frames
            if (frameCounter % 5 == 0 && twinkleList.size() < 101) {

                Bitmap twinkleBitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.s10);

                if (defaultColor.equals("0")) {
                    twinkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s4);
                } else if (defaultColor.equals("1")) {
                    twinkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s1);
                } else if (defaultColor.equals("2")) {
                    twinkleBitmap = BitmapFactory.decodeResource(
                            service.getResources(), R.drawable.s11);
                } else if (defaultColor.equals("3")) {
                    int rand = 1 + random.nextInt(8);

                    switch (rand) {

                        case 1:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s5);
                            break;
                        case 2:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s6);
                            break;
                        case 3:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s7);
                            break;
                        case 4:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s10);
                            break;

                        case 5:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s8);
                            break;

                        case 6:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s9);
                            break;
                        case 7:
                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s11);
                            break;
                        case 8:

                            twinkleBitmap = BitmapFactory.decodeResource(
                                    service.getResources(), R.drawable.s4);
                            break;

                    }

                }
                TwinkleSprite twinkleSprite = new TwinkleSprite(twinkleBitmap,
                        screenHeight, screenWidth, starCount);
                twinkleList.add(twinkleSprite);
            }
        }

        if (snowFallingDrops) {
            // Add a bigger snowflake sprite every 5 frames

            if (frameCounter % 5 == 0 && snowflakeBigList.size() < 101) {
                // Both plain snow layers use the same snowflake0 bitmap, one sprite each every 5
                // frames, up to 101 per list.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.snowflake0);
                SnowflakeBig snowflakeBig = new SnowflakeBig(bitmap,
                        screenHeight, screenWidth);
                snowflakeBigList.add(snowflakeBig);
            }

            // Add a smaller snowflake sprite every 5 frames
            if (frameCounter % 5 == 0 && snowflakeList.size() < 101) {
                Bitmap bitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.snowflake0);
                Snowflake snowflake = new Snowflake(bitmap, screenHeight,
                        screenWidth);
                snowflakeList.add(snowflake);
            }
        }

        if (holiSnowFallingDrops) {

            // Add three snow sprites (yellow, red, and white) every 5 frames

            if (frameCounter % 5 == 0 && holiSnowSpriteList.size() < 101) {

                // The size check runs before three sprites go in, so this list can reach 103: at
                // 100 it passes and grows to 103.
                Bitmap bitmap1 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.snowflake0);

                Bitmap bitmap2 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.redsnow);

                Bitmap bitmap3 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.yellowsnow);

                HoliSnowSprite snowSprite1 = new HoliSnowSprite(bitmap1,
                        screenHeight, screenWidth);
                HoliSnowSprite snowSprite2 = new HoliSnowSprite(bitmap2,
                        screenHeight, screenWidth);
                HoliSnowSprite snowSprite3 = new HoliSnowSprite(bitmap3,
                        screenHeight, screenWidth);

                holiSnowSpriteList.add(snowSprite1);
                holiSnowSpriteList.add(snowSprite2);
                holiSnowSpriteList.add(snowSprite3);

            }
            // add a snow sprite every 5 frames
            if (frameCounter % 5 == 0 && snowSpriteList.size() < 101) {

                Bitmap bitmap1 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.snowflake0);

                Bitmap bitmap2 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.redsnow);

                Bitmap bitmap3 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.yellowsnow);

                SnowSprite snowSprite1 = new SnowSprite(bitmap1,
                        screenHeight, screenWidth);
                SnowSprite snowSprite2 = new SnowSprite(bitmap2,
                        screenHeight, screenWidth);
                SnowSprite snowSprite3 = new SnowSprite(bitmap3,
                        screenHeight, screenWidth);

                snowSpriteList.add(snowSprite3);

            }
        }

        // If rainFalling is true, add rain sprites and rain drop sprites to
        // their respective lists

        if (rainFalling) {

            // Add a rain sprite every 5 frames

            if (frameCounter % 5 == 0 && rainBigList.size() < 101) {
                // Big rain drops arrive one every 5 frames, whatever showStaticDrops and
                // showFallingDrops say. Only the first rainCount are drawn.
                Bitmap bitmap = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.rainbig);
                RainDropBig rainBigSprite = new RainDropBig(bitmap,
                        screenWidth, screenHeight);
                rainBigList.add(rainBigSprite);
            }

            // Add a static rain drop and small static rain drop sprite every 5
            // frames

            if (showStaticDrops && frameCounter % 5 == 0
                    && staticDropList.size() < 101) {

                // Two static drops per spawn, so the check against 101 lets this list reach 102.
                // Only the first 10 are drawn.
                Bitmap bigDrop = BitmapFactory.decodeResource(
                        service.getResources(),
                        R.drawable.photo_staticraindrop_big);

                Bitmap smallDrop = BitmapFactory.decodeResource(
                        service.getResources(),
                        R.drawable.photo_staticraindrop_small);

                StaticDrop bigStaticDrop = new StaticDrop(bigDrop,
                        screenHeight, screenWidth);
                StaticDrop smallStaticDrop = new StaticDrop(smallDrop,
                        screenHeight, screenWidth);

                staticDropList.add(bigStaticDrop);
                staticDropList.add(smallStaticDrop);

            }

            // Add a dynamic rain drop sprite every 5 frames

            if (showFallingDrops && frameCounter % 5 == 0
                    && rainDropList.size() < 101) {

                // Each falling drop gets Resources and dropSelection rather than a bitmap. onDown
                // reads its bitmap back through getBitmap to find its centre.
                RainDrop rainDrop = new RainDrop(service.getResources(),
                        screenWidth, screenHeight, dropSelection);

                rainDropList.add(rainDrop);
            }
        }

        // Add the holi rain sprites if holiRainFalling is true

        if (holiRainFalling) {

            // Add rain sprites every 5 frames

            if (frameCounter % 5 == 0 && rainSpriteList.size() < 101) {
                // Six coloured rain sprites per spawn, so with the check before the adds this list
                // can reach 106. The adds keep this colour order, so drawing the first rainCount
                // keeps the colours mixed; for example, rainCount 20 shows three full sets of six
                // plus two more.
                RainSprite rainSprite1 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.rain), screenWidth, screenHeight);

                RainSprite rainSprite2 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.rainblue), screenWidth, screenHeight);

                RainSprite rainSprite3 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.raingreen), screenWidth,
                        screenHeight);

                RainSprite rainSprite4 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.rainyellow), screenWidth,
                        screenHeight);

                RainSprite rainSprite5 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.rainred), screenWidth, screenHeight);

                RainSprite rainSprite6 = new RainSprite(BitmapFactory
                        .decodeResource(service.getResources(),
                                R.drawable.rainmulti), screenWidth,
                        screenHeight);

                rainSpriteList.add(rainSprite1);
                rainSpriteList.add(rainSprite2);
                rainSpriteList.add(rainSprite3);
                rainSpriteList.add(rainSprite4);
                rainSpriteList.add(rainSprite5);
                rainSpriteList.add(rainSprite6);

            }

            // If holiShowFallingDrops is true, add the wind, splash, and mist
            // rain sprites

            if (holiShowFallingDrops) {

                // Add wind rain sprites every 5 frames

                if (frameCounter % 5 == 0 && windRainList.size() < 101) {

                    // Wind, splash and mist drops need both holiRainFalling and
                    // holiShowFallingDrops. Only the first 10 of each list are ever drawn or
                    // hit-tested.
                    WindRain windRain = new WindRain(service.getResources(),
                            screenWidth, screenHeight, dropSelection);

                    windRainList.add(windRain);

                }

                // Add splash rain sprites every 5 frames

                if (frameCounter % 5 == 0 && splashRainList.size() < 101) {

                    SplashRain splashRain = new SplashRain(
                            service.getResources(), screenWidth, screenHeight,
                            dropSelection);

                    splashRainList.add(splashRain);

                }

                // Add mist rain sprites every 5 frames

                if (frameCounter % 5 == 0 && mistRainList.size() < 101) {
                    MistRain mistRain = new MistRain(service.getResources(),
                            screenWidth, screenHeight, dropSelection);

                    mistRainList.add(mistRain);

                }

            }
            // If holiShowStaticDrops is true, add the static rain drop sprites

            if (holiShowStaticDrops && frameCounter % 5 == 0
                    && staticDropSpriteList.size() < 101) {

                // Seven drops per spawn, so this list can reach 107; only the first 10 are drawn.
                Bitmap drop1 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop1);

                Bitmap drop2 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop2);

                Bitmap drop3 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop3);

                Bitmap drop4 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop4);

                Bitmap drop5 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop5);

                Bitmap drop6 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop6);

                Bitmap drop7 = BitmapFactory.decodeResource(
                        service.getResources(), R.drawable.drop7);
                StaticDropSprite staticDropSprite1 = new StaticDropSprite(
                        drop1, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite2 = new StaticDropSprite(
                        drop2, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite3 = new StaticDropSprite(
                        drop3, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite4 = new StaticDropSprite(
                        drop4, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite5 = new StaticDropSprite(
                        drop5, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite6 = new StaticDropSprite(
                        drop6, screenHeight, screenWidth);
                StaticDropSprite staticDropSprite7 = new StaticDropSprite(
                        drop7, screenHeight, screenWidth);

                staticDropSpriteList.add(staticDropSprite1);
                staticDropSpriteList.add(staticDropSprite2);
                staticDropSpriteList.add(staticDropSprite3);
                staticDropSpriteList.add(staticDropSprite4);
                staticDropSpriteList.add(staticDropSprite5);
                staticDropSpriteList.add(staticDropSprite6);
                staticDropSpriteList.add(staticDropSprite7);

            }

        }
        SurfaceHolder surfaceHolder = getSurfaceHolder();
        Canvas canvas = null;
        try {
            // lockCanvas returns null when the surface cannot be edited. drawRGB on null then
            // throws, and the catch below skips the rest of this frame's drawing.
            canvas = surfaceHolder.lockCanvas();
            // Filling with black first hides the last frame wherever the background does not cover
            // the surface.
            canvas.drawRGB(0, 0, 0);

            // Prefer scaledBackground if available, otherwise fallback to `background`
            drawBackground(canvas);
            // Update and draw all sprites

            if (rainFalling) {
                // The list gains one drop every 5 frames, so the visible count grows from the
                // start. With rainCount 100 it reaches 100 after about 500 frames and stays there
                // once the list tops out at 101.
                int rainBigVisibleCount = Math.min(rainCount, rainBigList.size());

                for (int i = 0; i < rainBigVisibleCount; i++) {
                    RainDropBig rainBig = (RainDropBig) rainBigList.get(i);

                    // A touched sprite is handed the last touch point; an untouched one is told to
                    // keep moving. The same pattern repeats for most layers below.
                    if (rainBig.isTouched()) {
                        rainBig.update(touchX, touchY);
                    } else {
                        rainBig.setMoving(true);
                    }
                    rainBig.draw(canvas, paint);
                }
                // Falling drops are capped at a fixed 10, the same bound onDown uses for their hit
                // test, so every drawn drop can be touched.
                int rainDropVisibleCount = Math.min(10, rainDropList.size());

                for (int i = 0; i < rainDropVisibleCount; i++) {
                    RainDrop rainDrop = (RainDrop) rainDropList.get(i);

                    if (rainDrop.isTouched()) {
                        rainDrop.update(touchX, touchY);
                    } else {
                        rainDrop.setMoving(true);
                    }
                    rainDrop.draw(canvas, paint);
                }

                int staticDropVisibleCount = Math.min(10, staticDropList.size());

                for (int i = 0; i < staticDropVisibleCount; i++) {
                    StaticDrop staticDrop = (StaticDrop) staticDropList.get(i);

                    if (staticDrop.isTouched()) {
                        staticDrop.update(touchX, touchY);
                    } else {
                        staticDrop.setMoving(true);
                    }
                    staticDrop.draw(canvas, paint);
                }

            }

            // The holi rain layers are drawn only while holiRainFalling is on. Switching it off
            // does not empty their lists, so the same sprites come back when it is switched on
            // again.
            if (holiRainFalling) {
                int rainSpriteVisibleCount = Math.min(rainCount, rainSpriteList.size());

                for (int i = 0; i < rainSpriteVisibleCount; i++) {
                    RainSprite rainSprite = (RainSprite) rainSpriteList.get(i);

                    if (rainSprite.isTouched()) {
                        rainSprite.update(touchX, touchY);
                    } else {
                        rainSprite.setMoving(true);
                    }
                    rainSprite.draw(canvas, paint);
                }
                int windRainVisibleCount = Math.min(10, windRainList.size());

                for (int i = 0; i < windRainVisibleCount; i++) {
                    WindRain windRain = (WindRain) windRainList.get(i);

                    if (windRain.isTouched()) {
                        windRain.update(touchX, touchY);
                    } else {
                        windRain.setMoving(true);
                    }
                    windRain.draw(canvas, paint);
                }
                int splashRainVisibleCount = Math.min(10, splashRainList.size());

                for (int i = 0; i < splashRainVisibleCount; i++) {
                    SplashRain splashRain = (SplashRain) splashRainList.get(i);

                    if (splashRain.isTouched()) {
                        splashRain.update(touchX, touchY);
                    } else {
                        splashRain.setMoving(true);
                    }
                    splashRain.draw(canvas, paint);
                }

                int mistRainVisibleCount = Math.min(10, mistRainList.size());

                for (int i = 0; i < mistRainVisibleCount; i++) {
                    MistRain mistRain = (MistRain) mistRainList.get(i);

                    if (mistRain.isTouched()) {
                        mistRain.update(touchX, touchY);
                    } else {
                        mistRain.setMoving(true);
                    }
                    mistRain.draw(canvas, paint);
                }

                int staticDropSpriteVisibleCount = Math.min(10, staticDropSpriteList.size());

                for (int i = 0; i < staticDropSpriteVisibleCount; i++) {
                    StaticDropSprite staticDropSprite = (StaticDropSprite) staticDropSpriteList.get(i);

                    if (staticDropSprite.isTouched()) {
                        staticDropSprite.update(touchX, touchY);
                    } else {
                        staticDropSprite.setMoving(true);
                    }
                    staticDropSprite.draw(canvas, paint);
                }

            }

            // The bird and fish were built in onCreate; these null checks rebuild them if missing
            // before drawing. Both get setMoving(true) every frame and take no touch point.
            if (showFish) {

                if (birdSprite != null) {
                    birdSprite.setMoving(true);
                    birdSprite.draw(canvas, paint);
                } else {
                    createBirdSprite();
                    birdSprite.setMoving(true);
                    birdSprite.draw(canvas, paint);
                }
                if (fishSprite != null) {
                    fishSprite.setMoving(true);
                    fishSprite.draw(canvas, paint);
                } else {
                    createFishSprite();
                    fishSprite.setMoving(true);
                    fishSprite.draw(canvas, paint);
                }
            }

            // The snow layers are drawn without checking their flags. Turning a snow preference
            // off empties its lists instead, which is what removes the flakes from the screen.
            // onDown tests up to flowerCount flakes too, so the drawn and the touchable flakes
            // match.
            int snowflakeVisibleCount = Math.min(flowerCount, snowflakeList.size());

            // Method to draw the animated snowflake animations on the canvas

            for (int i = 0; i < snowflakeVisibleCount; i++) {
                Snowflake snowflake = (Snowflake) snowflakeList.get(i);
                if (snowflake.isTouched()) {
                    snowflake.update(touchX, touchY);
                } else {
                    snowflake.setMoving(true);
                }
                snowflake.draw(canvas, paint);
            }

            int snowSpriteVisibleCount = Math.min(flowerCount, snowSpriteList.size());

            // Method to draw the animated snowflake animations on the canvas

            for (int i = 0; i < snowSpriteVisibleCount; i++) {
                SnowSprite snowSprite = (SnowSprite) snowSpriteList.get(i);
                if (snowSprite.isTouched()) {
                    snowSprite.update(touchX, touchY);
                } else {
                    snowSprite.setMoving(true);
                }
                snowSprite.draw(canvas, paint);
            }

            int holiSnowVisibleCount = Math.min(flowerCount, holiSnowSpriteList.size());

            // Method to draw the animated snowflake animations on the canvas

            for (int i = 0; i < holiSnowVisibleCount; i++) {
                HoliSnowSprite holiSnowSprite = (HoliSnowSprite) holiSnowSpriteList.get(i);
                if (holiSnowSprite.isTouched()) {
                    holiSnowSprite.update(touchX, touchY);
                } else {
                    holiSnowSprite.setMoving(true);
                }
                holiSnowSprite.draw(canvas, paint);
            }

            // Method to draw the animated BigSnow animations on the canvas

            int snowflakeBigVisibleCount = Math.min(flowerCount,
                    snowflakeBigList.size());

            for (int i = 0; i < snowflakeBigVisibleCount; i++) {
                SnowflakeBig snowflakeBig = (SnowflakeBig) snowflakeBigList.get(i);
                if (snowflakeBig.isTouched()) {
                    snowflakeBig.update(touchX, touchY);
                } else {
                    snowflakeBig.setMoving(true);
                }
                snowflakeBig.draw(canvas, paint);
            }

            // Set the visible counts for the falling objects to the minimum of their total counts and the seek count

            int balloonVisibleCount = Math.min(seekCount, balloonList.size());
            // Balloons and both leaf lists are limited to seekCount, the same bound onDown uses
            // for their hit tests.
            int leafVisibleCount = Math.min(seekCount, leafList.size());
            int leafAltVisibleCount = Math.min(seekCount, leafAltList.size());

            // If showFish is true, draw the butterfly and dragonfly animations

            if (showFish) {
                // Get the number of visible butterflies, with a minimum of 1
                int numberOfButterflies = Math.max(1,
                        butterflyList.size());

                // Draw each visible butterfly
                for (int i = 0; i < numberOfButterflies; i++) {
                    // The first frame runs at counter 0 and spawns one butterfly and one dragonfly
                    // above, before this point. Neither list is ever emptied, so the list is never
                    // empty here and max(1, size) equals size; the dragonfly loop below relies on
                    // the same fact.
                    Butterfly butterfly = (Butterfly) butterflyList
                            .get(i);
                    if (butterfly.isTouched()) {
                        butterfly.update(touchX, touchY);
                    } else {
                        butterfly.setMoving(true);
                    }
                    // Draw the butterfly on the canvas
                    butterfly.draw(canvas, paint);
                }

                // Get the number of visible dragonflies, with a minimum of 1
                int numberOfDragonflies = Math.max(1,
                        dragonflyList.size());

                // Draw each visible dragonfly
                for (int i = 0; i < numberOfDragonflies; i++) {
                    Dragonfly dragonfly = (Dragonfly) dragonflyList
                            .get(i);
                    if (dragonfly.isTouched()) {
                        dragonfly.update(touchX, touchY);
                    } else {
                        dragonfly.setMoving(true);
                    }
                    // Draw the dragonfly on the canvas
                    dragonfly.draw(canvas, paint);
                }
            }

            // If showFlower is true, draw the flower animations

            if (showFlower) {
                // Draw each visible balloon in the balloon list
                for (int i = 0; i < balloonVisibleCount; i++) {
                    BalloonSprite balloon = (BalloonSprite) balloonList
                            .get(i);
                    // Balloons get setMoving(false) every frame and are not handed the touch point
                    // here, unlike the leaves below.
                    balloon.setMoving(false);
                    balloon.draw(canvas, paint);
                }

                // Draw each visible leaf in the leaf list
                for (int i = 0; i < leafVisibleCount; i++) {
                    LeafSprite leaf = (LeafSprite) leafList.get(i);
                    if (leaf.isTouched()) {
                        leaf.update(touchX, touchY);
                    } else {
                        // Untouched leaves move according to leafMode, which turns true once leaf
                        // mode has spawned a leaf. A "leaf_color" change empties these lists, so
                        // leaves from an earlier mode do not linger.
                        leaf.setMoving(leafMode);
                    }
                    leaf.draw(canvas, paint);
                }

                // Draw each visible leafAlt in the leafAlt list
                for (int i = 0; i < leafAltVisibleCount; i++) {
                    LeafSpriteAlt leaf = (LeafSpriteAlt) leafAltList.get(i);
                    if (leaf.isTouched()) {
                        leaf.update(touchX, touchY);
                    } else {
                        leaf.setMoving(leafMode);
                    }
                    leaf.draw(canvas, paint);
                }
            }

            // Stars, sparkles and twinkles are drawn last, on top of every other layer, each
            // capped at starCount whatever showStar is. Their lists are emptied when "star" is
            // turned off or "default_color" changes.
            int starCountVisible = Math.min(starCount, starList.size());

            // Create a for loop that iterates over the list of star sprites, up to a maximum of starCountVisible
            for (int i = 0; i < starCountVisible; i++) {
                StarSprite starSprite = (StarSprite) starList.get(i);

                if (starSprite.isTouched()) {
                    starSprite.update(touchX, touchY);
                } else {
                    starSprite.setMoving(leafMode);
                }
                starSprite.draw(canvas, paint);

            }

            int sparkleCountVisible = Math.min(starCount, sparkleList.size());

            // Create a for loop that iterates over the list of sparkle sprites, up to a maximum of sparkleCountVisible
            for (int i = 0; i < sparkleCountVisible; i++) {
                SparkleSprite sparkleSprite = (SparkleSprite) sparkleList.get(i);

                if (sparkleSprite.isTouched()) {
                    sparkleSprite.update(touchX, touchY);
                } else {
                    sparkleSprite.setMoving(leafMode);
                }
                sparkleSprite.draw(canvas, paint);
            }

            // Determine the number of visible twinklesprites in the twinklesprite list
            int twinkleCountVisible = Math.min(starCount,
                    twinkleList.size());

            // Create a for loop that iterates over the list of twinkle sprites, up to a maximum of twinkleCountVisible
            for (int i = 0; i < twinkleCountVisible; i++) {
                TwinkleSprite twinkleSprite = (TwinkleSprite) twinkleList.get(i);

                if (twinkleSprite.isTouched()) {
                    twinkleSprite.update(touchX, touchY);
                } else {
                    twinkleSprite.setMoving(leafMode);
                }
                twinkleSprite.draw(canvas, paint);
            }
        } catch (Exception ignored) {
        } finally {
            // A locked canvas is posted even when drawing failed part way, and a frame that got no
            // canvas or failed still queues the next one.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        // Schedule the next frame
        frameHandler.sendEmptyMessageDelayed(0, frameDelay);
    }

    /**
     * Loads the photo at pendingBackgroundPath through BitmapLoader, passing the larger screen
     * side, and scales it with scaleToScreen. If the loader returns null, any earlier photo stays.
     * Once a photo exists, its corner is recomputed from the saved offsets and background is
     * dropped, so drawBackground uses the photo. Example: screen width 1080, photo width 2560 and
     * offsetX 0.5 give drawX = 0.5 * (1080 - 2560) = -740, which shows the middle of the photo.
     */
    private void loadScaledBackground() {
        if (pendingBackgroundPath == null) return;

        Bitmap original = BitmapLoader.load(
                service.getApplicationContext(),
                pendingBackgroundPath,
                Math.max(screenWidth, screenHeight)
        );

        if (original != null) {
            scaledBackground = scaleToScreen(original);
        }

        if (scaledBackground != null) {
            drawX = (int) (offsetX * (screenWidth - scaledBackground.getWidth()));
            drawY = (int) (offsetY * (screenHeight - scaledBackground.getHeight()));
            // The bundled bitmap is dropped here rather than recycled; loadBackground's recycle
            // step skips a null field.
            background = null;
        }
    }

    /**
     * Returns the factor that scales a drawable to the device height. If that would leave it
     * narrower than two device widths, it returns the factor for exactly two widths instead.
     * Example: a 1200x1600 drawable on a 1080x1920 device gives scaleY 1.2 and a width of 1440,
     * which is under 2160, so the result is 2160 / 1200 = 1.8.
     */
    float computeScale(BitmapFactory.Options options, int width, int height) {

        float scaleY = (float) deviceHeight / height;

        float resultScale;

        if ((width * scaleY) < (deviceWidth * 2)) {

            resultScale = (float) (deviceWidth * 2) / width;

        } else {

            resultScale = scaleY;
        }

        return resultScale;
    }

    /**
     * Rebuilds whichever background the mode calls for. Built-in mode (backgroundMode 0) drops the
     * photo and its pending path and decodes the drawable for backgroundName. Photo mode reloads
     * backgroundImagePath, which changes nothing when the path is null. It runs on surface size
     * changes, each time the wallpaper becomes visible, and when "back_ground" or "bgImagePref"
     * changes.
     */
    public void reloadBackground() {
        if (Photo_Animated_Service.backgroundMode == 0) {
            scaledBackground = null;
            pendingBackgroundPath = null;
            loadBackground(backgroundName);
        } else {
            setBackgroundPath(backgroundImagePath);
        }
    }
    /**
     * Decodes a drawable at the size computeScale picks. The first decode, with inJustDecodeBounds
     * set, only fills outWidth and outHeight without allocating pixels, so the size is known
     * before the full decode.
     */
    public Bitmap decodeScaled(Resources resources, int drawable) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;

        BitmapFactory.decodeResource(resources, drawable, options);

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        float scaleFactor = computeScale(options, imageWidth, imageHeight);

        // Example: factor 1.8 on a 1200x1600 drawable gives 2160x2880. The int casts drop any
        // fraction.
        int scaledWidth = (int) (scaleFactor * imageWidth);

        int scaledHeight = (int) (scaleFactor * imageHeight);

        BitmapFactory.Options decOptions = new BitmapFactory.Options();

        decOptions.inDither = false;

        decOptions.inPurgeable = true;

        decOptions.inInputShareable = true;

        // Decodes at the drawable's full resource size. When scaling it runs out of memory,
        // nothing on this thread would free any, so the full-size decode is used unscaled.
        Bitmap srcBitmap = BitmapFactory.decodeResource(resources, drawable, decOptions);
        try {
            return Bitmap.createScaledBitmap(srcBitmap, scaledWidth,
                    scaledHeight, false);
        } catch (OutOfMemoryError outOfMemoryError) {
            return srcBitmap;
        }
    }
    //  Wallpaper Service Overriding Methods
    @Override
    public void onCreate(SurfaceHolder holder) {
        // Creates every sprite list, the paint, the random source and the gesture detector, then
        // reads the preferences. This must happen before drawFrame or onDown, which use these
        // fields without null checks. Several fields are read more than once and the last read
        // wins: rainCount from "raindrop_number", frameDelay from "leaf_falling_speed" and
        // flowerCount from "holi_flowers_number". Numeric settings are stored as strings and
        // parsed here, so a non-numeric value throws NumberFormatException.
        super.onCreate(holder);

        // Create all lists
        rainBigList = new ArrayList();
        rainSpriteList = new ArrayList();
        rainDropList = new ArrayList();
        windRainList = new ArrayList();
        splashRainList = new ArrayList();
        mistRainList = new ArrayList();
        staticDropList = new ArrayList();
        staticDropSpriteList = new ArrayList();
        snowflakeList = new ArrayList();
        snowSpriteList = new ArrayList();
        snowflakeBigList = new ArrayList();
        holiSnowSpriteList = new ArrayList();
        balloonList = new ArrayList();
        leafList = new ArrayList();
        leafAltList = new ArrayList();
        starList = new ArrayList();
        sparkleList = new ArrayList();
        twinkleList = new ArrayList();
        dragonflyList = new ArrayList();
        butterflyList = new ArrayList();
        // Setup paint and frame counter
        paint = new Paint();
        paint.setAntiAlias(true);
        // Set to -1 so the first drawFrame increment lands on 0 and every enabled layer spawns on
        // the first frame.
        frameCounter = -1;

        // Setup random generator and gesture detector
        random = new Random();
        // Built with this engine as its listener. Because the engine also implements
        // OnDoubleTapListener, the detector reports double taps to it as well.
        gestureDetector = new GestureDetector(this);
        touchX = -1;
        touchY = -1;

        // Load preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(service);

        // Paired with the unregister call in onDestroy. From here on, each settings change calls
        // onSharedPreferenceChanged.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);


        snowFallingDrops = sharedPreferences.getBoolean("snowfallingdrops",false);
        holiSnowFallingDrops = sharedPreferences.getBoolean("holi_snowfallingdrops",false);

        holiRaindropNumber = sharedPreferences.getString("holi_raindrop_number", "20");
        rainCount = Integer.parseInt(holiRaindropNumber);
        raindropNumber = sharedPreferences.getString("raindrop_number",
                "100");
        rainCount = Integer.parseInt(raindropNumber);

        // The "showfallingdrops3" key feeds doubleTapSettings, which onDoubleTap checks before
        // opening the settings screen.
        doubleTapSettings = sharedPreferences.getBoolean("showfallingdrops3",true);

        showStaticDrops = sharedPreferences.getBoolean("showstaticdrops",true);
        showFallingDrops = sharedPreferences.getBoolean("showfallingdrops",true);
        holiShowStaticDrops = sharedPreferences.getBoolean("holi_showstaticdrops",true);
        holiShowFallingDrops = sharedPreferences.getBoolean("holi_showfallingdrops",true);

        touchFallingDrops = sharedPreferences.getBoolean("touchfallingdrops",true);
        dropSelection = sharedPreferences.getString("drop_selection",
                "0");
        rainCount = Integer.parseInt(raindropNumber);

        leafColor = sharedPreferences.getString("leaf_color", "2");
        backgroundName = sharedPreferences.getString("back_ground", "default");

        soundEnabled = sharedPreferences.getBoolean("sound", false);
        holiSoundEnabled = sharedPreferences.getBoolean("holi_sound", false);
        // With these defaults, backgroundName "default" and rain_falling true, a fresh install
        // shows rain over the rain2 drawable.
        showFlower = sharedPreferences.getBoolean("showflower", false);
        showStar = sharedPreferences.getBoolean("star", false);
        defaultColor = sharedPreferences.getString("default_color", "0");
        // The seek-bar settings are stored as ints, unlike the list settings above, which are
        // strings parsed with parseInt.
        seekCount = sharedPreferences.getInt("seekBar", SeekBarDialogPreference.DEFAULT_VALUE);
        starCount = sharedPreferences.getInt("seekBarforstar", SeekBarDialogPreference.DEFAULT_VALUE);

        flowersSpeed = sharedPreferences.getString("flowers_speed",
                "1");
        snowCount = Integer.parseInt(flowersSpeed);

        holiFlowersSpeed = sharedPreferences.getString("holi_flowers_speed",
                "1");
        frameDelay = Integer.parseInt(holiFlowersSpeed);

        showFish = sharedPreferences.getBoolean("fish", false);

        flowersNumber = sharedPreferences.getString("flowers_number",
                "100");
        flowerCount = Integer.parseInt(flowersNumber);

        holiFlowersNumber = sharedPreferences.getString("holi_flowers_number",
                "100");
        flowerCount = Integer.parseInt(holiFlowersNumber);
        frameDelay = Integer.parseInt(sharedPreferences.getString("leaf_falling_speed", "25"));
        rainFalling = sharedPreferences.getBoolean("rain_falling", true);

        holiRainFalling = sharedPreferences.getBoolean("holi_rain_falling",
                false);
        // null when no photo has been chosen; photo mode then keeps the bundled background.
        backgroundImagePath = sharedPreferences.getString("bgImagePref", null);

        // Enable touch events
        setTouchEventsEnabled(true);
        // Created now from the display-metrics size, before any surface exists. drawFrame rebuilds
        // them only if they are null.
        createBirdSprite();
        createFishSprite();

    }

    @Override
    public void onDestroy() {
        // Removing the pending message 0 stops the frame loop, so no further frame is queued for
        // this engine.
        frameHandler.removeMessages(0);

        PreferenceManager.getDefaultSharedPreferences(service).unregisterOnSharedPreferenceChangeListener(this);

        super.onDestroy();
    }

    /**
     * Opens the settings activity only when "showfallingdrops3" is on. FLAG_ACTIVITY_NEW_TASK is
     * needed because the activity is started from a service context rather than an activity. It
     * returns true either way.
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {

        if (doubleTapSettings) {
            Intent intent = new Intent(
                    service.getApplicationContext(),
                    Photo_Animated_SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return true;
    }

    /**
     * Records the down point and flags each untouched sprite whose centre lies within 80 pixels of
     * it on both axes, which is a square rather than a circle. Example: a drop at (100, 200) with
     * a 40x60 bitmap has its centre at (120, 230). A touch at (180, 290) is 60 away on each axis
     * and flags it; one at (201, 230) is 81 away and does not. A sprite whose centre x equals the
     * touch x exactly is left unflagged.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();

        int rainDropLength = Math.min(10, rainDropList.size());

        for (int i = 0; i < rainDropLength; i++) {
            RainDrop drop = (RainDrop) rainDropList.get(i);
            // The centre is the top-left corner plus half the bitmap size. Float division keeps
            // the half pixel for odd widths.
            float positionx = drop.getX() + drop.getBitmap().getWidth() / 2.0f;
            float positiony = drop.getY() + drop.getBitmap().getHeight() / 2.0f;

            if (drop.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {

                // Rain layers take touchFallingDrops as their new flag, so with
                // "touchfallingdrops" off they are given false. Balloons, leaves and snow are
                // given true.
                drop.setTouched(touchFallingDrops);
            }
        }

        int windRainLength = Math.min(10, windRainList.size());

        for (int i = 0; i < windRainLength; i++) {
            WindRain drop = (WindRain) windRainList.get(i);
            float positionx = drop.getX() + drop.getBitmap().getWidth() / 2.0f;
            float positiony = drop.getY() + drop.getBitmap().getHeight() / 2.0f;

            if (drop.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                drop.setTouched(touchFallingDrops);
            }
        }
        int mistRainLength = Math.min(10, mistRainList.size());

        for (int i = 0; i < mistRainLength; i++) {
            MistRain drop = (MistRain) mistRainList.get(i);
            float positionx = drop.getX() + drop.getBitmap().getWidth() / 2.0f;
            float positiony = drop.getY() + drop.getBitmap().getHeight() / 2.0f;

            if (drop.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                drop.setTouched(touchFallingDrops);
            }
        }
        int splashRainLength = Math.min(10, splashRainList.size());

        for (int i = 0; i < splashRainLength; i++) {
            SplashRain drop = (SplashRain) splashRainList.get(i);
            float positionx = drop.getX() + drop.getBitmap().getWidth() / 2.0f;
            float positiony = drop.getY() + drop.getBitmap().getHeight() / 2.0f;

            if (drop.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                drop.setTouched(touchFallingDrops);
            }
        }
        // Balloons and leaves use seekCount, the same bound drawFrame uses when drawing them.
        int balloonLength = Math.min(seekCount, balloonList.size());

        for (int i = 0; i < balloonLength; i++) {
            BalloonSprite sprite = (BalloonSprite) balloonList.get(i);
            float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
            float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;

            if (sprite.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                sprite.setTouched(true);
            }
        }

        int leafLength = Math.min(seekCount, leafList.size());

        for (int i = 0; i < leafLength; i++) {
            LeafSprite sprite = (LeafSprite) leafList.get(i);
            float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
            float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;

            if (sprite.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                sprite.setTouched(true);
            }
        }
        int leafAltLength = Math.min(seekCount, leafAltList.size());

        for (int i = 0; i < leafAltLength; i++) {
            LeafSpriteAlt sprite = (LeafSpriteAlt) leafAltList.get(i);
            float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
            float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;

            if (sprite.isTouched() == false && Math.abs(positionx - touchX) <= 80
                    && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                sprite.setTouched(true);
            }
        }

        // Holi snow hit tests reach as many flakes as are drawn, flowerCount.
        if (holiSnowFallingDrops) {
            // Runs only while holi snow is on; turning it off empties both of these lists anyway.
            int snowSpriteLength = Math.min(flowerCount, snowSpriteList.size());
            for (int i = 0; i < snowSpriteLength; i++) {
                SnowSprite sprite = (SnowSprite) snowSpriteList.get(i);
                float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
                float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;
                if (sprite.isTouched() == false && Math.abs(positionx - touchX) <= 80 && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                    sprite.setTouched(true);
                }
            }
            int holiSnowLength = Math.min(flowerCount, holiSnowSpriteList.size());
            for (int i = 0; i < holiSnowLength; i++) {
                HoliSnowSprite sprite = (HoliSnowSprite) holiSnowSpriteList.get(i);
                float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
                float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;
                if (sprite.isTouched() == false && Math.abs(positionx - touchX) <= 80 && Math.abs(positiony - touchY) <= 80 && positionx != touchX) {
                    sprite.setTouched(true);
                }
            }
        }

        if (snowFallingDrops) {
            // Snow hit tests reach as many flakes as are drawn, flowerCount.
            int snowflakeLength = Math.min(flowerCount, snowflakeList.size());

            for (int i = 0; i < snowflakeLength; i++) {
                Snowflake sprite = (Snowflake) snowflakeList.get(i);
                float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
                float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;

                if (sprite.isTouched() == false
                        && Math.abs(positionx - touchX) <= 80
                        && Math.abs(positiony - touchY) <= 80
                        && positionx != touchX) {
                    sprite.setTouched(true);
                }
            }
            int bigFlakeLength = Math.min(flowerCount, snowflakeBigList.size());

            for (int i = 0; i < bigFlakeLength; i++) {
                SnowflakeBig sprite = (SnowflakeBig) snowflakeBigList.get(i);
                float positionx = sprite.getX() + sprite.getBitmap().getWidth() / 2.0f;
                float positiony = sprite.getY() + sprite.getBitmap().getHeight() / 2.0f;

                if (sprite.isTouched() == false
                        && Math.abs(positionx - touchX) <= 80
                        && Math.abs(positiony - touchY) <= 80
                        && positionx != touchX) {
                    sprite.setTouched(true);
                }
            }

            return true;
        }
        return true;
    }


    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    /**
     * Stores the launcher's scroll fractions and moves the photo with them; the bundled background
     * is drawn at 0,0 and does not move. Example: with a photo 1480 pixels wider than the screen,
     * xOffset 0 gives drawX 0 (left edge showing) and 1 gives -1480 (right edge showing). The
     * pixel offsets are only printed.
     */
    @Override
    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {

        // Update drawing position dynamically
        this.xOffset = xOffset;
        offsetX = xOffset;
        offsetY = yOffset;
        if (scaledBackground != null) {
            // Same formula as in loadScaledBackground, so a later photo load and a scroll agree on
            // the corner.
            drawX = (int) (offsetX * (screenWidth - scaledBackground.getWidth()));
            drawY = (int) (offsetY * (screenHeight - scaledBackground.getHeight()));
        }
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixelOffset, yPixelOffset);
        System.out.println("xPixelOffset: " + xPixelOffset + ", " + "yPixelOffset: " + yPixelOffset);

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    /**
     * Applies one changed setting, matched by key; keys not listed are ignored. Keys that change
     * what the "default" background shows call loadBackground. Effects whose sprites would
     * otherwise keep being drawn empty their lists when switched off. Numeric keys are parsed as
     * in onCreate, so a non-numeric value throws.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("leaf_falling_speed")) {
            frameDelay = Integer.parseInt(sharedPreferences.getString(key, "25"));
        } else if (key.equals("showfallingdrops3")) {
            doubleTapSettings = sharedPreferences.getBoolean(key, true);
        } else if (key.equals("back_ground")) {
            backgroundName = sharedPreferences.getString(key, "default");
            reloadBackground();
        } else if (key.equals("seekBar")) {
            // Changing the seek count clears nothing: the lists already hold up to 101, so a
            // higher value shows more sprites on the next frame.
            seekCount = sharedPreferences.getInt(key, SeekBarDialogPreference.DEFAULT_VALUE);
        } else if (key.equals("seekBarforstar")) {
            starCount = sharedPreferences.getInt(key, SeekBarDialogPreference.DEFAULT_VALUE);
        } else if (key.equals("leaf_color")) {
            leafColor = sharedPreferences.getString(key, "2");
            // removeAll with the list itself empties it. Sprites in the old style disappear, and
            // the new style fills in from the following spawns.
            balloonList.removeAll(balloonList);
            leafList.removeAll(leafList);
            leafAltList.removeAll(leafAltList);
        } else if (key.equals("default_color")) {
            // Emptying the star lists lets the new colour appear as they refill, one sprite each
            // every 5 frames.
            defaultColor = sharedPreferences.getString(key, "0");
            sparkleList.removeAll(sparkleList);
            starList.removeAll(starList);
            twinkleList.removeAll(twinkleList);
        } else if (key.equals("flowers_number")) {
            flowersNumber = sharedPreferences.getString(key, "100");
            flowerCount = Integer.parseInt(flowersNumber);
        } else if (key.equals("holi_flowers_number")) {
            holiFlowersNumber = sharedPreferences.getString(key, "100");
            flowerCount = Integer.parseInt(holiFlowersNumber);
        } else if (key.equals("flowers_speed")) {
            // Both speed keys write frameDelay, the same field as "leaf_falling_speed", so
            // whichever of the three changed last sets the frame gap. The default "1" means 1 ms.
            frameDelay = Integer.parseInt(sharedPreferences.getString(key, "1"));
        } else if (key.equals("holi_flowers_speed")) {
            frameDelay = Integer.parseInt(sharedPreferences.getString(key, "1"));
        } else if (key.equals("snowfallingdrops")) {
            snowFallingDrops = sharedPreferences.getBoolean(key, false);
            if (snowFallingDrops == false) {
                snowflakeList.removeAll(snowflakeList);
                snowflakeBigList.removeAll(snowflakeBigList);
            }
            // loadBackground decodes for backgroundName even in photo mode. There scaledBackground
            // is kept and is still drawn instead.
            loadBackground(backgroundName);
        } else if (key.equals("holi_snowfallingdrops")) {
            holiSnowFallingDrops = sharedPreferences.getBoolean(key, false);
            if (holiSnowFallingDrops == false) {
                snowSpriteList.removeAll(snowSpriteList);
                holiSnowSpriteList.removeAll(holiSnowSpriteList);
            }
            loadBackground(backgroundName);
        } else if (key.equals("raindrop_number")) {
            // rainCount is shared by both raindrop keys, so the one changed last sets the cap for
            // both rain layers.
            rainCount = Integer.parseInt(sharedPreferences.getString(key, "100"));
        } else if (key.equals("holi_raindrop_number")) {
            rainCount = Integer.parseInt(sharedPreferences.getString(key, "20"));
        } else if (key.equals("showflower")) {
            showFlower = sharedPreferences.getBoolean(key, false);
            // The balloon and leaf lists are kept; their drawing is gated by showFlower, so hiding
            // them takes effect on the next frame.
            loadBackground(backgroundName);
        } else if (key.equals("star")) {
            showStar = sharedPreferences.getBoolean(key, false);
            if (showStar == false) {
                sparkleList.removeAll(sparkleList);
                twinkleList.removeAll(twinkleList);
                starList.removeAll(starList);
            }
            loadBackground(backgroundName);
        } else if (key.equals("showstaticdrops")) {
            showStaticDrops = sharedPreferences.getBoolean(key, true);
            if (showStaticDrops == false) {
                staticDropList.removeAll(staticDropList);
            }
        } else if (key.equals("holi_showstaticdrops")) {
            holiShowStaticDrops = sharedPreferences.getBoolean(key, true);
            if (holiShowStaticDrops == false) {
                staticDropSpriteList.removeAll(staticDropSpriteList);
            }
        } else if (key.equals("showfallingdrops")) {
            showFallingDrops = sharedPreferences.getBoolean(key, true);
            if (showFallingDrops == false) {
                rainDropList.removeAll(rainDropList);
            }
        } else if (key.equals("holi_showfallingdrops")) {
            holiShowFallingDrops = sharedPreferences.getBoolean(key, true);
            if (holiShowFallingDrops == false) {
                windRainList.removeAll(windRainList);
                splashRainList.removeAll(splashRainList);
                mistRainList.removeAll(mistRainList);
            }
        } else if (key.equals("touchfallingdrops")) {
            touchFallingDrops = sharedPreferences.getBoolean(key, true);
        } else if (key.equals("rain_falling")) {
            // The rain lists are kept; their drawing is gated by rainFalling.
            rainFalling = sharedPreferences.getBoolean(key, true);
            loadBackground(backgroundName);
        } else if (key.equals("holi_rain_falling")) {
            holiRainFalling = sharedPreferences.getBoolean(key, false);
            loadBackground(backgroundName);
        } else if (key.equals("fish")) {
            showFish = sharedPreferences.getBoolean(key, false);
            loadBackground(backgroundName);
        } else if (key.equals("sound")) {
            soundEnabled = sharedPreferences.getBoolean(key, false);
            // Stops the current sound. onVisibilityChanged makes a fresh player the next time the
            // wallpaper becomes visible with sound on.
            if (Photo_Animated_Service.mediaPlayer != null) {
                Photo_Animated_Service.mediaPlayer.release();
            }
        } else if (key.equals("holi_sound")) {
            holiSoundEnabled = sharedPreferences.getBoolean(key, false);
            if (Photo_Animated_Service.mediaPlayer != null) {
                Photo_Animated_Service.mediaPlayer.release();
            }
        } else if (key.equals("bgImagePref")) {
            // Reloads through reloadBackground, which ignores the new path in built-in mode.
            backgroundImagePath = sharedPreferences.getString("bgImagePref", null);
            reloadBackground();
        }
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Records the new surface size in every place it is kept, then rebuilds the background at that
     * size. System.gc only requests a collection before the new bitmaps are allocated.
     */
    @Override
    public void onSurfaceChanged(SurfaceHolder holder,
                                 int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // The background and the sprites made from now on take the new size.
        Photo_Animated_Service.canvasHeight = height;
        Photo_Animated_Service.canvasWidth = width;
        screenHeight = height;
        screenWidth = width;
        super.onSurfaceChanged(holder, format, width,
                height);
        System.gc();

        // Example: a 1920x1080 landscape surface yields deviceWidth 1080 and deviceHeight 1920, so
        // computeScale and any new bird or fish keep portrait sizing.
        if (width < height) {
            deviceHeight = height;
            deviceWidth = width;
        } else {
            deviceHeight = width;
            deviceWidth = height;

        }
        reloadBackground();

    }

    /**
     * Locks the canvas once, only to learn the surface size, builds the bundled background for
     * that size and starts the frame loop. If anything before sendEmptyMessage throws, including a
     * null canvas from lockCanvas, the exception is swallowed and this call does not start the
     * loop.
     */
    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        super.onSurfaceCreated(surfaceHolder);
        try {
            Canvas canvas = surfaceHolder.lockCanvas();
            // The static canvas size is what new balloons and leaves read when drawFrame builds
            // them.
            Photo_Animated_Service.canvasHeight = canvas.getHeight();
            Photo_Animated_Service.canvasWidth = canvas.getWidth();
            screenHeight = canvas.getHeight();
            screenWidth =  canvas.getWidth();

            loadBackground(backgroundName);

            surfaceHolder.unlockCanvasAndPost(canvas);

            // This starts the frame loop. drawFrame re-sends message 0 after each frame,
            // and onSurfaceDestroyed and onDestroy remove it.
            frameHandler.sendEmptyMessage(0);

            // Called after the resource background is built, so in photo mode a photo that loads
            // replaces it, and a null path leaves it in place.
            if (Photo_Animated_Service.backgroundMode != 0) {
                setBackgroundPath(backgroundImagePath);
                loadScaledBackground();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops the frame loop before the surface goes away, so drawFrame no longer locks it.
     */
    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        frameHandler.removeMessages(0);
        super.onSurfaceDestroyed(surfaceHolder);
    }

    /**
     * Forwards every touch to the gesture detector, which in turn calls onDown, onDoubleTap and
     * the other listener methods here.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    /**
     * On show, starts a looping sound for each enabled sound setting and reloads the background;
     * on hide, releases the player. Both settings use the raw resource forestwind and share one
     * static player, so with both on the second block replaces the first and only one sound plays.
     * prepare() is synchronous and reads the resource on the calling thread.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            if (soundEnabled) {
                Uri soundUri = Uri.parse("android.resource://" + service.getApplicationContext().getPackageName() + "/" + R.raw.forestwind);
                Photo_Animated_Service.mediaPlayer = new MediaPlayer();
                Photo_Animated_Service.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    Photo_Animated_Service.mediaPlayer.setDataSource(service.getApplicationContext(), soundUri);
                } catch (IllegalArgumentException e) {
                } catch (SecurityException e) {
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Photo_Animated_Service.mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                }

                // setLooping makes the started sound repeat until the player is released on hide
                // or by a sound setting change.
                Photo_Animated_Service.mediaPlayer.start();
                Photo_Animated_Service.mediaPlayer .setLooping(true);
            }
        } else if (!visible) {
            if (Photo_Animated_Service.mediaPlayer != null) {
                Photo_Animated_Service.mediaPlayer.release();
                Photo_Animated_Service.mediaPlayer = null;
            }
        }

        if (visible) {
            if (holiSoundEnabled) {
                Uri soundUri = Uri.parse("android.resource://" + service.getApplicationContext().getPackageName() + "/" + R.raw.forestwind);
                // With both sounds on, the rain sound's player is let go before it is replaced.
                if (Photo_Animated_Service.mediaPlayer != null) {
                    Photo_Animated_Service.mediaPlayer.release();
                }
                Photo_Animated_Service.mediaPlayer = new MediaPlayer();
                Photo_Animated_Service.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    Photo_Animated_Service.mediaPlayer.setDataSource(service.getApplicationContext(), soundUri);
                } catch (IllegalArgumentException e) {
                } catch (SecurityException e) {
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    Photo_Animated_Service.mediaPlayer.prepare();
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                }

                Photo_Animated_Service.mediaPlayer.start();
                Photo_Animated_Service.mediaPlayer .setLooping(true);
            }
        } else if (!visible) {
            if (Photo_Animated_Service.mediaPlayer != null) {
                Photo_Animated_Service.mediaPlayer.release();
                Photo_Animated_Service.mediaPlayer = null;
            }
        }

        if (visible) {
            // Reloading on each show means a photo or drawable changed while the wallpaper was
            // hidden appears as soon as it is visible again.
            reloadBackground();
        }
    }
}
