/*
 * Checks the sprite movement rules on plain 320 × 470 screens, with no engine running. Each
 * setMoving(true) call moves a sprite one step down and each setMoving(false) call moves it one
 * step up, so the wrap tests step until y stops growing and then read where the sprite landed. The
 * touch test sets the touched flag first, because update(x, y) only pushes a sprite while that
 * flag is set. The last test draws star sprites onto offset canvases and measures the bounding box
 * of the painted pixels.
 */
package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the sprites rest on: the wrap at the screen's edge and the push from a touch.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {
    private static final int WIDTH = 320, HEIGHT = 470;
    /**
     * A blank 200 × 200 bitmap. The assertions read each sprite's own getBitmap() size rather than
     * 200, so they hold whatever bitmap the sprite keeps.
     */
    private final Bitmap flake = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

    @Test
    public void snowWrapsBackToItsStartColumn() {
        Snowflake falling = new Snowflake(flake, HEIGHT, WIDTH);
        float startX = falling.getX();
        float y;
        // Records y before each step. The loop ends on the first step that did not increase y,
        // which is the wrap, so y keeps the last position on screen.
        do {
            y = falling.getY();
            falling.setMoving(true);
        } while (falling.getY() > y);
        // Its last step, under 11 px, took its whole height past the bottom edge; it is back above
        // the top edge, in its start column.
        assertTrue(y + 11 > HEIGHT + falling.getBitmap().getHeight());
        // A y of minus the bitmap height puts the flake wholly above the top edge.
        assertEquals(-falling.getBitmap().getHeight(), falling.getY(), 0.01);
        assertEquals(startX, falling.getX(), 0.01);

        Snowflake rising = new Snowflake(flake, HEIGHT, WIDTH);
        // A fresh flake moved up once lands at the bottom edge plus its height, wholly below the
        // screen.
        rising.setMoving(false);
        assertEquals(HEIGHT + rising.getBitmap().getHeight(), rising.getY(), 0.01);
    }

    @Test
    public void leavesFallWithADriftThatTheAltOneTurnsAround() {
        LeafSprite leaf = new LeafSprite(flake, HEIGHT, WIDTH, 10);
        LeafSpriteAlt alt = new LeafSpriteAlt(flake, HEIGHT, WIDTH, 10);
        float leafX = leaf.getX(), altX = alt.getX(), leafY = leaf.getY();

        leaf.setMoving(true);
        alt.setMoving(true);

        assertTrue(leaf.getY() > leafY);
        assertTrue(leaf.getX() > leafX);
        // The same downward step moves LeafSprite right and LeafSpriteAlt left.
        assertTrue(alt.getX() < altX);
        float y;
        do {
            y = leaf.getY();
            leaf.setMoving(true);
        } while (leaf.getY() > y);
        assertEquals(-leaf.getBitmap().getHeight(), leaf.getY(), 0.01);
        assertEquals(leafX, leaf.getX(), 0.01);

        // Rising, it reappears below the bottom edge.
        leaf.setMoving(false);
        assertEquals(HEIGHT + leaf.getBitmap().getHeight(), leaf.getY(), 0.01);
    }

    @Test
    public void aTouchPushesAwayByAShrinkingStepAndLetsGoAfterTwentyCalls() {
        Snowflake flakeSprite = new Snowflake(flake, HEIGHT, WIDTH);
        LeafSprite leaf = new LeafSprite(flake, HEIGHT, WIDTH, 10);
        // The touched flag must be set before update(), or the calls below would not push.
        flakeSprite.setTouched(true);
        leaf.setTouched(true);
        float flakeX = flakeSprite.getX(), flakeY = flakeSprite.getY(), leafX = leaf.getX(), leafY = leaf.getY();

        // A touch far up and left pushes down and right: 8, then 7.2.
        flakeSprite.update(-1000, -1000);
        leaf.update(-1000, -1000);
        assertEquals(flakeX + 8, flakeSprite.getX(), 0.01);
        assertEquals(flakeY + 8, flakeSprite.getY(), 0.01);
        assertEquals(leafX + 8, leaf.getX(), 0.01);
        flakeSprite.update(1000, 1000);
        leaf.update(1000, 1000);
        // The second push is 7.2 px back the other way, so the leaf ends 8 − 7.2 = 0.8 px from its
        // start on both axes.
        assertEquals(leafX + 0.8, leaf.getX(), 0.01);
        assertEquals(leafY + 0.8, leaf.getY(), 0.01);

        // Calls 3 to 19 add 17 to the two already made. After 19 calls the flag is still set, and
        // the 20th clears it.
        for (int call = 3; call < 20; call++) {
            flakeSprite.update(0, 0);
            leaf.update(0, 0);
        }
        assertTrue(flakeSprite.isTouched());
        assertTrue(leaf.isTouched());
        flakeSprite.update(0, 0);
        leaf.update(0, 0);
        assertFalse(flakeSprite.isTouched());
        assertFalse(leaf.isTouched());
    }

    /**
     * The width over the height of what was drawn on the bitmap.
     */
    private static float drawnShape(Bitmap drawn) {
        // Scans every pixel for a non-zero ARGB value and keeps the smallest and largest column
        // and row where one appears.
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        int left = drawn.getWidth(), right = 0, top = drawn.getHeight(), bottom = 0;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] != 0) {
                left = Math.min(left, i % drawn.getWidth());
                right = Math.max(right, i % drawn.getWidth());
                top = Math.min(top, i / drawn.getWidth());
                bottom = Math.max(bottom, i / drawn.getWidth());
            }
        }
        // Adds 1 because the bounds are inclusive pixel indices. A box 200 columns wide and 100
        // rows tall gives 2.0.
        return (right - left + 1f) / (bottom - top + 1f);
    }

    @Test
    public void starsAndTwinklesKeepTheShapeOfTheirBitmap() {
        // Filled opaque white, so every pixel a sprite copies from it is non-zero and shows up in
        // drawnShape.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        Bitmap stars = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Bitmap twinkles = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        Canvas starCanvas = new Canvas(stars);
        Canvas twinkleCanvas = new Canvas(twinkles);
        // Both start just off the screen: the canvases are moved so that they show.
        starCanvas.translate(400, 200);
        twinkleCanvas.translate(400, 200);

        new StarSprite(wide, WIDTH, HEIGHT, 10).draw(starCanvas, null);
        new TwinkleSprite(wide, WIDTH, HEIGHT, 10).draw(twinkleCanvas, null);

        // The source bitmap is 2:1. A ratio above 1.4 means the sprite was drawn clearly wider
        // than tall, where a square draw would give 1.0.
        assertTrue(drawnShape(stars) > 1.4f);
        assertTrue(drawnShape(twinkles) > 1.4f);
    }
}
