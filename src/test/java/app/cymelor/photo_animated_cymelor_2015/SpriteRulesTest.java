package app.cymelor.photo_animated_cymelor_2015;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the sprites rest on: the wrap at the screen's edge and the push from a touch.
 */
@RunWith(RobolectricTestRunner.class)
public class SpriteRulesTest {
    private static final int WIDTH = 320, HEIGHT = 470;
    private final Bitmap flake = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

    @Test
    public void snowWrapsBackToItsStartColumn() {
        Snowflake falling = new Snowflake(flake, HEIGHT, WIDTH);
        float startX = falling.getX();
        float y;
        do {
            y = falling.getY();
            falling.setMoving(true);
        } while (falling.getY() > y);
        // Its last step, under 11 px, took its whole height past the bottom edge; it is back above
        // the top edge, in its start column.
        assertTrue(y + 11 > HEIGHT + falling.getBitmap().getHeight());
        assertEquals(-falling.getBitmap().getHeight(), falling.getY(), 0.01);
        assertEquals(startX, falling.getX(), 0.01);

        Snowflake rising = new Snowflake(flake, HEIGHT, WIDTH);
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
        assertEquals(leafX + 0.8, leaf.getX(), 0.01);
        assertEquals(leafY + 0.8, leaf.getY(), 0.01);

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
}
