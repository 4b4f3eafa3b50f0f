/*
 * Doubles both sides of the source before Snowflake scales it, so the flake comes out at about
 * twice the size the original bitmap would give.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * A larger snowflake: Snowflake's rule on a bitmap twice the size.
 */
public class SnowflakeBig extends Snowflake {
    public SnowflakeBig(Bitmap bitmap, int viewHeight, int viewWidth) {
        super(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true),
                viewHeight, viewWidth);
    }
}
