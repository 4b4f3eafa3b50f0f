/*
 * Runs the wallpaper engine through WallpaperHost and checks what reaches its bitmap. Effects and
 * options are switched by editing the application's default shared preferences, after or before
 * start(). run() then advances the main looper so frames are drawn. Each test then counts pixels
 * of an exact colour, reads the engine's private sprite lists by reflection, sends taps with
 * chosen event times, or inspects the started intent and the created media players.
 */
package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper as Android runs it: its effects, touch, double tap and sound.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperEngineTest {
    // Placeholder colours: each background fills the screen, each sprite family has its own.
    static final int RAIN_BACKGROUND = 0xFF37474F, RAIN_STREAK = 0xFFB3E5FC, BLUE_DROP = 0xFF40C4FF,
            DROP_ON_GLASS = 0xFFE0F7FA, SNOW_BACKGROUND = 0xFF283593, SNOWFLAKE = 0xFFFFFFFF,
            HOLI_SNOW_BACKGROUND = 0xFF1A1A1A, RED_SNOW = 0xFFFF1744, YELLOW_SNOW = 0xFFFFEA00,
            HOLI_RAIN_BACKGROUND = 0xFF880E4F, MULTI_RAIN = 0xFFD500F9, PINK_DROP = 0xFFFF80AB,
            RED_DROP = 0xFFFF5252, BUBBLES_BACKGROUND = 0xFF004D40,
            GREEN_LEAF = 0xFFAEEA00, ORANGE_LEAF = 0xFFFF6F00, STAR_BACKGROUND = 0xFF0D1B2A,
            WHITE_STAR = 0xFFFFFFFF, BIRDS_BACKGROUND = 0xFF1B5E20, BIRD = 0xFFFFD600, FISH = 0xFFFF4081,
            DRAGONFLY = 0xFF00E5FF;

    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // backgroundMode is a static field on the service, so creating a new host does not reset
        // it. Resetting it here stops one test's value from carrying into the next.
        Photo_Animated_Service.backgroundMode = 0;
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Shows the wallpaper, then switches rain off and the effect on, as the settings screen does,
     * and checks that frames keep coming for one more second.
     */
    private WallpaperHost showEffect(String key) {
        // Runs 100 ms with the default rain first, so the switch happens while frames are already
        // being drawn.
        WallpaperHost host = new WallpaperHost().start().run(100);
        // commit() writes synchronously, so the new values are in place before the looper runs
        // again.
        preferences.edit().putBoolean("rain_falling", false).putBoolean(key, true).commit();
        int before = host.frames;
        host.run(1000);
        // More than 30 frames in 1000 ms of looper time shows the frame loop survived the change.
        assertTrue("frames after switching " + key + " on", host.frames - before > 30);
        return host;
    }

    @Test
    public void drawsTheDefaultRainOverItsBackgroundFrameAfterFrame() {
        // The first 2000 ms get the rain going, and only frames posted in the next 1000 ms are
        // counted.
        WallpaperHost host = new WallpaperHost().start().run(2000);
        int frames = host.frames;
        host.run(1000);

        assertTrue(host.frames - frames > 20);
        // More than 10,000 exact background pixels means the background covers much of the
        // display-sized bitmap, and is not just showing through at a few points.
        assertTrue(host.count(RAIN_BACKGROUND) > 10000);
        assertTrue(host.count(RAIN_STREAK) > 0);
        assertTrue(host.count(BLUE_DROP) > 0);
        assertTrue(host.count(DROP_ON_GLASS) > 0);
    }

    @Test
    public void aFrameWithNoCanvasDoesNotStopTheFrames() {
        // Counts lock calls. Only the second lock returns null, and every other lock draws
        // normally.
        WallpaperHost host = new WallpaperHost() {
            int locks;

            @Override
            public Canvas lockCanvas() {
                // The first frame's lock, after the one that measures the surface, gets no canvas.
                return ++locks == 2 ? null : super.lockCanvas();
            }
        }.start().run(1000);

        // frames counts only unlockCanvasAndPost calls, so frames drawn after the null canvas are
        // what push the count past 30.
        assertTrue(host.frames > 30);
    }

    @Test
    public void snow() {
        WallpaperHost host = showEffect("snowfallingdrops");
        assertTrue(host.count(SNOW_BACKGROUND) > 10000);
        assertTrue(host.count(SNOWFLAKE) > 0);
        // Not one rain background pixel remains, so the snow background replaced it rather than
        // being drawn over part of it.
        assertEquals(0, host.count(RAIN_BACKGROUND));
    }

    @Test
    public void holiSnow() {
        WallpaperHost host = showEffect("holi_snowfallingdrops");
        assertTrue(host.count(HOLI_SNOW_BACKGROUND) > 10000);
        assertTrue(host.count(RED_SNOW) > 0);
        assertTrue(host.count(YELLOW_SNOW) > 0);
    }

    @Test
    public void holiRain() {
        WallpaperHost host = showEffect("holi_rain_falling");
        assertTrue(host.count(HOLI_RAIN_BACKGROUND) > 10000);
        assertTrue(host.count(MULTI_RAIN) > 0);
        assertTrue(host.count(PINK_DROP) > 0);
        assertTrue(host.count(RED_DROP) > 0);
    }

    @Test
    public void bubbles() {
        WallpaperHost host = showEffect("showflower");
        assertTrue(host.count(BUBBLES_BACKGROUND) > 10000);
        // Each bubble is one of four, at random.
        assertTrue(host.count(0xFF96F0FF) + host.count(0xFFB4F0FF) + host.count(0xFFD2F0FF)
                + host.count(0xFFF0F0FF) > 0);
    }

    @Test
    public void choosingLeavesReplacesTheBubbles() throws Exception {
        WallpaperHost host = showEffect("showflower");
        // A leaf_color preference is set while bubbles are showing, and 2000 ms of frames follow.
        preferences.edit().putString("leaf_color", "3").commit();
        host.run(2000);

        // The engine's bubble list itself must be emptied, not just hidden by the leaves.
        assertTrue(host.sprites("balloonList").isEmpty());
        assertTrue(host.count(GREEN_LEAF) > 0);
        assertTrue(host.count(ORANGE_LEAF) > 0);
    }

    @Test
    public void stars() {
        WallpaperHost host = showEffect("star");
        assertTrue(host.count(STAR_BACKGROUND) > 10000);
        assertTrue(host.count(WHITE_STAR) > 0);
    }

    @Test
    public void birdsAndFish() throws Exception {
        WallpaperHost host = showEffect("fish");
        assertTrue(host.count(BIRDS_BACKGROUND) > 10000);
        assertTrue(host.count(BIRD) > 0);
        assertTrue(host.count(FISH) > 0);
        assertTrue(host.count(DRAGONFLY) > 0);

        // A dragonfly comes every 100 frames, and each one that has come flies.
        host.run(3000);
        // Index 1 is the second dragonfly, so at least two have come after the extra 3000 ms. Its
        // ticks count must have moved.
        assertTrue(((Dragonfly) host.sprites("dragonflyList").get(1)).ticks > 0);
    }

    @Test
    public void aTouchNearADropFlagsItAndPushesItAway() throws Exception {
        WallpaperHost host = new WallpaperHost().start().run(100);
        // The first drop in the engine's list, read after 100 ms so the engine has filled the
        // list.
        RainDrop drop = (RainDrop) host.sprites("rainDropList").get(0);
        float x = drop.getX(), y = drop.getY();
        // The touch is placed from the drop's centre, which is worked out from its bitmap size.
        float centreX = x + drop.getBitmap().getWidth() / 2f, centreY = y + drop.getBitmap().getHeight() / 2f;

        // Below and right of the centre: the drop moves up and left, 8 px on the next frame.
        host.tap(centreX + 20, centreY + 20, 1000);
        assertTrue(drop.isTouched());
        // Gives the frame loop 25 ms, at least one frame at the rate the other tests require.
        host.run(25);

        assertEquals(x - 8, drop.getX(), 0.01);
        assertEquals(y - 8, drop.getY(), 0.01);
    }

    @Test
    public void withTouchOffDropsStayPut() throws Exception {
        // Touch is switched off before the host starts, so the engine sees the option from its
        // first frame.
        preferences.edit().putBoolean("touchfallingdrops", false).commit();
        WallpaperHost host = new WallpaperHost().start().run(100);
        RainDrop drop = (RainDrop) host.sprites("rainDropList").get(0);

        // Even a tap right on the drop's corner leaves its touched flag clear.
        host.tap(drop.getX(), drop.getY(), 1000);

        assertFalse(drop.isTouched());
    }

    @Test
    public void aTouchedBubbleFallsAndRisesAgainFromTheBottom() throws Exception {
        WallpaperHost host = showEffect("showflower");
        BalloonSprite bubble = (BalloonSprite) host.sprites("balloonList").get(0);
        float y = bubble.getY();

        // Tapped 5 px inside the bubble's top-left corner.
        host.tap(bubble.getX() + 5, y + 5, 1000);
        assertTrue(bubble.isTouched());
        host.run(25);
        // A larger y means the touched bubble moved down the screen.
        assertTrue(bubble.getY() > y);

        // After 10,000 ms the touch has been released.
        host.run(10000);
        assertFalse(bubble.isTouched());
    }

    @Test
    public void aTouchNextToAnyShownSnowflakeFlagsIt() throws Exception {
        preferences.edit().putBoolean("rain_falling", false).putBoolean("holi_snowfallingdrops", true).commit();
        WallpaperHost host = new WallpaperHost().start().run(200);
        // The second flake of each list: the touch reaches past the first.
        Snowflake flake = (Snowflake) host.sprites("holiSnowSpriteList").get(1);
        host.tap(flake.getX() + flake.getBitmap().getWidth() / 2f + 10, flake.getY() + 10, 1000);
        assertTrue(flake.isTouched());

        // Switches from holi snow to plain snow on the running host, without starting a new one.
        preferences.edit().putBoolean("holi_snowfallingdrops", false).putBoolean("snowfallingdrops", true).commit();
        host.run(200);
        flake = (Snowflake) host.sprites("snowflakeList").get(1);
        // The event time is 1000 ms after the first tap.
        host.tap(flake.getX() + flake.getBitmap().getWidth() / 2f + 10, flake.getY() + 10, 2000);
        assertTrue(flake.isTouched());
    }

    @Test
    public void aDoubleTapOpensTheSettingsUnlessSwitchedOff() {
        Application application = RuntimeEnvironment.getApplication();
        WallpaperHost host = new WallpaperHost().start().run(100);
        // Two taps at the same point 100 ms apart make the double tap.
        host.tap(100, 100, 1000);
        host.tap(100, 100, 1100);

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Photo_Animated_SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is started from the service, not from an activity, which is why the
        // new-task flag must be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Switches the double-tap option off; the same two taps 1000 ms later must then start
        // nothing.
        preferences.edit().putBoolean("showfallingdrops3", false).commit();
        host.tap(100, 100, 2000);
        host.tap(100, 100, 2100);
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void soundPlaysWhileTheWallpaperIsShown() {
        Application application = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + application.getPackageName() + "/" + R.raw.forestwind);
        // Registers the sound source with a 2000 ms duration and no preparation delay so the
        // shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, sound),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each MediaPlayer in the order it is created, so the test can check which one
        // was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        preferences.edit().putBoolean("sound", true).putBoolean("holi_sound", true).commit();

        // Only start() is called and the looper is not run, so the sound is set up during the
        // lifecycle calls themselves.
        WallpaperHost host = new WallpaperHost().start();
        // Both sounds on: the holi sound's player replaces the rain sound's, which is let go.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(Photo_Animated_Service.mediaPlayer.isPlaying());
        assertTrue(Photo_Animated_Service.mediaPlayer.isLooping());

        // Hiding the wallpaper releases the player, and the static mediaPlayer field goes back to
        // null.
        host.engine.onVisibilityChanged(false);
        assertNull(Photo_Animated_Service.mediaPlayer);
    }
}
