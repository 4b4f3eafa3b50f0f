/*
 * Passes the bitmap on to RainDropBig with the view's width ahead of its height, and fixes the
 * speed argument at 0.5.
 */
package app.cymelor.photo_animated_cymelor_2015;

import android.graphics.Bitmap;

/**
 * A drop on the glass: it appears at a random place and slides slowly down, wrapping back to the
 * top.
 */
public class StaticDrop extends RainDropBig {
    public StaticDrop(Bitmap bitmap, int viewHeight, int viewWidth) {
        // Half a pixel to one pixel per update.
        super(bitmap, viewWidth, viewHeight, 0.5f);
    }
}
