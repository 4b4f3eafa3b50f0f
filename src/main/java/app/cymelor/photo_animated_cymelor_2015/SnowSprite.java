/*
 * Adds nothing to Snowflake; the arguments pass straight through in the same height-then-width
 * order.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * A falling snowflake in the colour of the bitmap it is given: Snowflake's rule.
 */
public class SnowSprite extends Snowflake {
    public SnowSprite(Bitmap bitmap, int viewHeight, int viewWidth) {
        super(bitmap, viewHeight, viewWidth);
    }
}
