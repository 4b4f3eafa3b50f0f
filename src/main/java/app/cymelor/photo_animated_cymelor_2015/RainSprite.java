/*
 * Adds no behaviour of its own: it hands the bitmap and view size to RainDropBig's three-argument
 * constructor, so its speed lies in [12, 24).
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * A holi rain streak in the colour of the bitmap it is given: RainDropBig's rule.
 */
public class RainSprite extends RainDropBig {
    public RainSprite(Bitmap bitmap, int viewWidth, int viewHeight) {
        super(bitmap, viewWidth, viewHeight);
    }
}
